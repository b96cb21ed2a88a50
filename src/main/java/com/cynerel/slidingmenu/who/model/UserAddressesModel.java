/*
 * One address entry: recipient, phone, province, city, area and street text, plus createTime as a
 * plain long that stays 0 when unset.
 */
package com.cynerel.slidingmenu.who.model;

public class UserAddressesModel {

	String address;
	String recipient;
	String phone;
	String provinceName;
	String cityName;
	String area;
	long createTime;

	public String getAddress() {
		return address;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getArea() {
		return area;
	}

	public long getCreateTime() {
		return createTime;
	}
}
