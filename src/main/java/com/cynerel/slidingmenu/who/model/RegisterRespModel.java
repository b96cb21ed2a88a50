/*
 * A reply with status, message, session id and token; no field can be set from outside the
 * package.
 */
package com.cynerel.slidingmenu.who.model;

public class RegisterRespModel {

	int status;
	String message;
	String sessionId;
	String token;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getToken() {
		return token;
	}
}
