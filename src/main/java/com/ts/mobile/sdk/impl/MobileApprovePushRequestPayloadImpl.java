/*
 * Builds a MobileApprovePushRequestPayload identified in one of three ways: by user ID, by user
 * ticket, or by a JSON payload. Each factory sets only its own value on a new instance and leaves
 * the other two unset.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.MobileApprovePushRequestPayload;

import org.json.JSONObject;

public class MobileApprovePushRequestPayloadImpl extends MobileApprovePushRequestPayload {
    public static MobileApprovePushRequestPayload createWithUserIdImpl(@NonNull String userId) {
        MobileApprovePushRequestPayloadImpl payload = new MobileApprovePushRequestPayloadImpl();
        payload.setUserId(userId);
        return payload;
    }

    public static MobileApprovePushRequestPayload createWithUserTicketImpl(@NonNull String userTicket) {
        MobileApprovePushRequestPayloadImpl payload = new MobileApprovePushRequestPayloadImpl();
        payload.setUserTicket(userTicket);
        return payload;
    }

    public static MobileApprovePushRequestPayload createWithJsonPayloadImpl(@NonNull JSONObject jsonPayload) {
        MobileApprovePushRequestPayloadImpl payload = new MobileApprovePushRequestPayloadImpl();
        payload.setJsonPayload(jsonPayload);
        return payload;
    }
}
