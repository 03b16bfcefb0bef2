/*
 * Factories for the three shapes of an InputOrControlResponse. One wraps the typed input response,
 * one wraps a control request, and one wraps an escape request built from an option and optional
 * data. Each factory sets exactly one of these on a new instance.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.InputResponseType;

import org.json.JSONObject;

public class InputOrControlResponseImpl<T extends InputResponseType> extends InputOrControlResponse<T> {
    public static <T extends InputResponseType> InputOrControlResponse<T> createInputResponseImpl(@NonNull T response) {
        InputOrControlResponseImpl<T> inputResponse = new InputOrControlResponseImpl<>();
        inputResponse.setResponse(response);
        return inputResponse;
    }

    /**
     * No value of type T is passed here, so the type the caller expects decides T.
     */
    public static <T extends InputResponseType> InputOrControlResponse<T> createControlResponseImpl(@NonNull ControlRequest controlRequest) {
        InputOrControlResponseImpl<T> controlResponse = new InputOrControlResponseImpl<>();
        controlResponse.setControlRequest(controlRequest);
        return controlResponse;
    }

    public static <T extends InputResponseType> InputOrControlResponse<T> createEscapeResponseImpl(@NonNull ActionEscapeOption option, @Nullable JSONObject escapeData) {
        InputOrControlResponseImpl<T> escapeResponse = new InputOrControlResponseImpl<>();
        escapeResponse.setActionEscapeRequest(new ActionEscapeRequestImpl(option, escapeData));
        return escapeResponse;
    }
}
