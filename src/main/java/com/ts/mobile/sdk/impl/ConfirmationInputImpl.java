/*
 * Builds confirmation inputs either from the user's numeric choice or from an escape request that
 * wraps an option and optional data. Each factory sets only one of the two on a new instance.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.ConfirmationInput;

import org.json.JSONObject;

public class ConfirmationInputImpl extends ConfirmationInput {
    public static ConfirmationInput createImpl(@NonNull Integer userChoice) {
        ConfirmationInputImpl input = new ConfirmationInputImpl();
        input.setUserChoice(userChoice);
        return input;
    }

    public static ConfirmationInput createEscapeRequestImpl(@NonNull ActionEscapeOption option, @Nullable JSONObject escapeData) {
        ConfirmationInputImpl input = new ConfirmationInputImpl();
        input.setActionEscapeRequest(new ActionEscapeRequestImpl(option, escapeData));
        return input;
    }
}
