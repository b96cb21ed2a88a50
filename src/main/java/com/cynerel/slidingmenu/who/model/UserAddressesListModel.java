package com.cynerel.slidingmenu.who.model;

import java.util.List;

public class UserAddressesListModel {

	  public List<UserAddressesModel>	userAddresses;

	/**
	 * @return the userAddresses
	 */
	public List<UserAddressesModel> getUserAddresses() {
		return userAddresses;
	}

	/**
	 * @param userAddresses the userAddresses to set
	 */
	public void setUserAddresses(List<UserAddressesModel> userAddresses) {
		this.userAddresses = userAddresses;
	}	  
	  
	  
	 
}
