/*
 * Both factories return a TicketWaitInputPollRequestImpl; the long-poll variant additionally sets
 * the given polling timeout.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.TicketWaitInput;

public class TicketWaitInputImpl extends TicketWaitInput {
    public static TicketWaitInput createPollRequestImpl() {
        return new TicketWaitInputPollRequestImpl();
    }

    public static TicketWaitInput createLongPollRequestImpl(@NonNull Integer timeout) {
        TicketWaitInputPollRequestImpl request = new TicketWaitInputPollRequestImpl();
        request.setPollingTimeout(timeout);
        return request;
    }
}
