package com.cynerel.slidingmenu.who.model;

public class TicketSupplyReqModel {

	public long appointTime;
	public long addressId;
	/**
	 * @return the appointTime
	 */
	public long getAppointTime() {
		return appointTime;
	}
	/**
	 * @param appointTime the appointTime to set
	 */
	public void setAppointTime(long appointTime) {
		this.appointTime = appointTime;
	}
	/**
	 * @return the addressId
	 */
	public long getAddressId() {
		return addressId;
	}
	/**
	 * @param addressId the addressId to set
	 */
	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}
}
