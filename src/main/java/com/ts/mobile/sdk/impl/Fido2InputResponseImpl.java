/*
 * Declares static factories for a FIDO2 input response, one taking a JSON success response and one
 * taking an AuthenticationError; each returns null and reads no argument.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.Fido2InputResponse;

import org.json.JSONObject;

public class Fido2InputResponseImpl extends Fido2InputResponse {

    public static Fido2InputResponse createSuccessResponseImpl(@NonNull JSONObject response) {
        return null;
    }

    public static Fido2InputResponse createdFailedResponseImpl(@NonNull AuthenticationError error) {
        return null;
    }

}
