/*
 * A reply reduced to a single int status, read through getStatus.
 */
package com.cynerel.slidingmenu.who.model;

public class HasReservedTodayModel {

	int status;

	public int getStatus() {
		return status;
	}
}
