/*
 * The two ways a TicketId value is presented, read through TicketId.getFormat.
 */
package com.ts.mobile.sdk;

public enum TicketIdFormat
{
	Alphanumeric,
	Qr
};
