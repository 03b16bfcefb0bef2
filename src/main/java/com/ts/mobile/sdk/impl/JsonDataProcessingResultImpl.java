/*
 * Builds a JsonDataProcessingResult that holds the given boxed continueProcessing flag, set
 * through a single static factory.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.JsonDataProcessingResult;

public class JsonDataProcessingResultImpl extends JsonDataProcessingResult {
    public static JsonDataProcessingResult createImpl(@NonNull Boolean continueProcessing) {
        JsonDataProcessingResultImpl input = new JsonDataProcessingResultImpl();
        input.setContinueProcessing(continueProcessing);
        return input;
    }
}
