/*
 * Builds promotion inputs where each factory creates a fresh instance and fills exactly one of
 * three fields: a control request, a selected authenticator, or an escape request wrapping an
 * option with its JSON data.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.PromotionControlRequest;
import com.ts.mobile.sdk.PromotionInput;

import org.json.JSONObject;

public class PromotionInputImpl extends PromotionInput {
    @Override
    public Boolean isControlRequest() {
        // True exactly when a control request has been set, as createControlResponseImpl does; the
        // authenticator and escape factories leave it unset, so those inputs report false.
        return this.getControlRequest() != null;
    }

    public static PromotionInput createControlResponseImpl(@NonNull PromotionControlRequest controlRequest) {
        PromotionInputImpl promotionInput = new PromotionInputImpl();
        promotionInput.setControlRequest(controlRequest);
        return promotionInput;
    }

    public static PromotionInput createAuthenticatorDescriptionImpl(@NonNull AuthenticatorDescription selectedAuthenticator) {
        PromotionInputImpl promotionInput = new PromotionInputImpl();
        promotionInput.setSelectedAuthenticator(selectedAuthenticator);
        return promotionInput;
    }

    public static PromotionInput createEscapeRequestImpl(ActionEscapeOption option, JSONObject escapeDataJsonObject) {
        PromotionInputImpl promotionInput = new PromotionInputImpl();
        promotionInput.setActionEscapeRequest(new ActionEscapeRequestImpl(option, escapeDataJsonObject));
        return promotionInput;
    }
}
