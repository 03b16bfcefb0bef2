/*
 * Builds mobile-approve polling inputs: a plain polling request with no settings, or a
 * long-polling request that also carries the given polling timeout.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.MobileApproveInputRequestPolling;

public class MobileApproveInputRequestPollingImpl extends MobileApproveInputRequestPolling {
    public static MobileApproveInputRequestPolling createRequestPollingInputImpl() {
        return new MobileApproveInputRequestPollingImpl();
    }

    public static MobileApproveInputRequestPolling createRequestLongPollingInputImpl(@NonNull Integer pollingTimeout) {
        MobileApproveInputRequestPollingImpl input = new MobileApproveInputRequestPollingImpl();
        input.setPollingTimeout(pollingTimeout);
        return input;
    }
}
