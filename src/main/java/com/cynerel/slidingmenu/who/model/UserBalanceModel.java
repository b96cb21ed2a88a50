/*
 * money is kept as a string, so reading it involves no numeric rounding.
 */
package com.cynerel.slidingmenu.who.model;

public class UserBalanceModel {

	String money;

	public String getMoney() {
		return money;
	}
}
