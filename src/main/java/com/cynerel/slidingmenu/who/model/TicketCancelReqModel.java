package com.cynerel.slidingmenu.who.model;

public class TicketCancelReqModel {

   public long ticketId;

/**
 * @return the ticketId
 */
public long getTicketId() {
	return ticketId;
}

/**
 * @param ticketId the ticketId to set
 */
public void setTicketId(long ticketId) {
	this.ticketId = ticketId;
}
}
