/*
 * Input the UI returns on each poll of a UITicketWaitSession. createPollRequest asks for a plain
 * poll and createLongPollRequest for one with a timeout, both through TicketWaitInputImpl.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.TicketWaitInputImpl;

public abstract class TicketWaitInput extends InputResponseType
{
	public static String __tarsusInterfaceName = "TicketWaitInput";

	public static TicketWaitInput createPollRequest()
	{
		return TicketWaitInputImpl.createPollRequestImpl();
	}

	/**
	 * The timeout must be non-null, unlike the unset timeout of a plain poll.
	 */
	public static TicketWaitInput createLongPollRequest(@NonNull Integer timeout)
	{
		return TicketWaitInputImpl.createLongPollRequestImpl(timeout);
	}
};
