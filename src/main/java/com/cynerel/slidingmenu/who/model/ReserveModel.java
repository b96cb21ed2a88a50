/*
 * ticketId is a boxed Long, so an absent value reads as null, not zero.
 */
package com.cynerel.slidingmenu.who.model;

public class ReserveModel {

	Long ticketId;

	public Long getTicketId() {
		return ticketId;
	}
}
