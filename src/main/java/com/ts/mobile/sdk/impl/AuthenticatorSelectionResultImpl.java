/*
 * Factory methods for three kinds of authenticator selection result. One carries the selected
 * authenticator, one carries an escape request built from an option and optional data, and one is
 * an abort.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorSelectionResult;

import org.json.JSONObject;

public class AuthenticatorSelectionResultImpl extends AuthenticatorSelectionResult {
    public static AuthenticatorSelectionResult createSelectionRequestImpl(@NonNull AuthenticatorDescription selectedAuthenticator) {
        AuthenticatorSelectionResultImpl result = new AuthenticatorSelectionResultImpl();
        result.setSelectedAuthenticator(selectedAuthenticator);
        return result;
    }

    /**
     * An abort is a new instance on which neither a selected authenticator nor an escape request
     * is set.
     */
    public static AuthenticatorSelectionResult createAbortRequestImpl() {
        return new AuthenticatorSelectionResultImpl();
    }

    public static AuthenticatorSelectionResult createEscapeRequestImpl(@NonNull ActionEscapeOption option, @Nullable JSONObject escapeData) {
        AuthenticatorSelectionResultImpl input = new AuthenticatorSelectionResultImpl();
        input.setActionEscapeRequest(new ActionEscapeRequestImpl(option, escapeData));
        return input;
    }
}
