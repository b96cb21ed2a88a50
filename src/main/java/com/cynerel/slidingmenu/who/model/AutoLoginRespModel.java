/*
 * A reply holding a status code and a session id string, read-only from outside.
 */
package com.cynerel.slidingmenu.who.model;

public class AutoLoginRespModel {

	int status;
	String sessionId;

	public int getStatus() {
		return status;
	}

	public String getSessionId() {
		return sessionId;
	}
}
