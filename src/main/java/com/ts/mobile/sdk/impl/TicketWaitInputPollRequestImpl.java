/*
 * A concrete subclass of TicketWaitInputPollRequest that adds no members.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.TicketWaitInputPollRequest;

public class TicketWaitInputPollRequestImpl extends TicketWaitInputPollRequest {
}
