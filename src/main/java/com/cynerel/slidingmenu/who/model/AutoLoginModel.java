package com.cynerel.slidingmenu.who.model;

public class AutoLoginModel {
	
	 String token;
	 
	 
	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}
	/**
	 * @param token the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

}
