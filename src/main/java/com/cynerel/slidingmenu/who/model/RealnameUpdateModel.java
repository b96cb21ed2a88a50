package com.cynerel.slidingmenu.who.model;

public class RealnameUpdateModel {

	String message;

	public String getMessage() {
		return message;
	}
}
