/*
 * What a ticket wait screen shows: the ticket plus a title and text, each set only through its
 * setter. UITicketWaitSession.setWaitingTicket receives one of these.
 */
package com.ts.mobile.sdk;

public abstract class TicketWaitingInformation
{
	public static String __tarsusInterfaceName = "TicketWaitingInformation";

	private TicketId mTicketId;
	public TicketId getTicketId() {
		return mTicketId;
	}
	public void setTicketId(TicketId v) {
		mTicketId = v;
	}
	private String mTitle;
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String v) {
		mTitle = v;
	}
	private String mText;
	public String getText() {
		return mText;
	}
	public void setText(String v) {
		mText = v;
	}
};
