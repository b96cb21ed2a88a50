/*
 * A nested reply shape: a top-level status, a User with name, portrait and phone, and a UserInfo
 * with the province and city names.
 */
package com.cynerel.slidingmenu.who.model;

/**
 * Reply of /user/info: the user and the region kept in the user's info.
 */
public class CaptureInfModel {

	int status;
	User user;
	UserInfo userInfo;

	public int getStatus() {
		return status;
	}

	public User getUser() {
		return user;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public static class User {
		String realName;
		/**
		 * Holds the portrait's address as a string; the test opens it as a URL to fetch the
		 * picture.
		 */
		String portrait;
		String phone;

		public String getRealName() {
			return realName;
		}

		public String getPortrait() {
			return portrait;
		}

		public String getPhone() {
			return phone;
		}
	}

	public static class UserInfo {
		String provinceName;
		String cityName;

		public String getProvinceName() {
			return provinceName;
		}

		public String getCityName() {
			return cityName;
		}
	}
}
