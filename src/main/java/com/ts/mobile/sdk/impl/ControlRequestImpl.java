/*
 * Builds a ControlRequest with the given request type through a single static factory.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;

public class ControlRequestImpl extends ControlRequest {
    public static ControlRequest createImpl(@NonNull ControlRequestType requestType) {
        ControlRequestImpl request = new ControlRequestImpl();
        request.setRequestType(requestType);
        return request;
    }
}
