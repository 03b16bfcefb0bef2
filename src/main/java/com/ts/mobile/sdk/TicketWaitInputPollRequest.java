package com.ts.mobile.sdk;

/**
 * Asks the SDK to poll the ticket; the timeout is unset for a plain poll.
 */
public abstract class TicketWaitInputPollRequest extends TicketWaitInput
{
	public static String __tarsusInterfaceName = "TicketWaitInputPollRequest";

	private Integer mPollingTimeout;
	public Integer getPollingTimeout() {
		return mPollingTimeout;
	}
	public void setPollingTimeout(Integer v) {
		mPollingTimeout = v;
	}
};
