/*
 * Builds a device biometrics input whose title, subtitle, prompt and cancel text are all set from
 * the four required strings in one factory.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.DeviceBiometricsInput;

public class DeviceBiometricsInputImpl extends DeviceBiometricsInput {
    public static DeviceBiometricsInput createFullImpl(@NonNull String title, @NonNull String subtitle, @NonNull String prompt, @NonNull String cancelText) {
        DeviceBiometricsInputImpl input = new DeviceBiometricsInputImpl();
        input.setTitle(title);
        input.setSubtitle(subtitle);
        input.setPrompt(prompt);
        input.setCancelText(cancelText);
        return input;
    }
}
