/*
 * Builds a fingerprint input whose only set value is the prompt text passed to createImpl.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.FingerprintInput;

public class FingerprintInputImpl extends FingerprintInput {
    public static FingerprintInput createImpl(@NonNull String prompt) {
        FingerprintInputImpl input = new FingerprintInputImpl();
        input.setPrompt(prompt);
        return input;
    }
}
