package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

/**
 * Shows a ticket while the SDK waits for it to be used elsewhere; promiseInput answers each poll.
 * startSession takes the action first.
 */
public interface UITicketWaitSession
{
	String __tarsusInterfaceName = "UITicketWaitSession";

	public void startSession(@Nullable PolicyAction action, @Nullable Map<String, Object> clientContext);
	public void endSession();
	public void setWaitingTicket(@NonNull TicketWaitingInformation ticketWaitInfo);
	public PromiseFuture<InputOrControlResponse<TicketWaitInput>, Void> promiseInput();
};
