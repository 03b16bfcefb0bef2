package com.ts.mobile.sdk;

/**
 * The ticket the user takes to the other channel: text, or a Base64 image for Qr.
 */
public abstract class TicketId
{
	public static String __tarsusInterfaceName = "TicketId";

	private TicketIdFormat mFormat;
	public TicketIdFormat getFormat() {
		return mFormat;
	}
	public void setFormat(TicketIdFormat v) {
		mFormat = v;
	}
	private String mValue;
	public String getValue() {
		return mValue;
	}
	public void setValue(String v) {
		mValue = v;
	}
};
