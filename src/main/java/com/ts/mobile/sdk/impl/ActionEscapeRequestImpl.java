/*
 * A concrete ActionEscapeRequest whose constructor stores the chosen escape option and the
 * optional JSON data through the inherited setters.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.ActionEscapeRequest;

import org.json.JSONObject;

public class ActionEscapeRequestImpl extends ActionEscapeRequest {
    public ActionEscapeRequestImpl(@NonNull ActionEscapeOption option, @Nullable JSONObject escapeData) {
        setOption(option);
        setEscapeData(escapeData);
    }
}
