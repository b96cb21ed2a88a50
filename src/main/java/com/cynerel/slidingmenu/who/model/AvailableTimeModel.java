/*
 * Holds one beginTime, kept as the raw string the reply carries.
 */
package com.cynerel.slidingmenu.who.model;

public class AvailableTimeModel {

	String beginTime;

	public String getBeginTime() {
		return beginTime;
	}
}
