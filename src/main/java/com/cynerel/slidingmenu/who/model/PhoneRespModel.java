/*
 * A reply with a message and a session id, but no status field.
 */
package com.cynerel.slidingmenu.who.model;

public class PhoneRespModel {

	String message;
	String sessionId;

	public String getMessage() {
		return message;
	}

	public String getSessionId() {
		return sessionId;
	}
}
