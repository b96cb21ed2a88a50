/*
 * UpdatePhoto parses the portrait upload reply into this class and toasts its message.
 */
package com.cynerel.slidingmenu.who.model;

public class RealnameUpdateModel {

	int status;
	String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
