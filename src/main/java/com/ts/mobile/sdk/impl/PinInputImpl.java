/*
 * Builds a PinInput holding the given PIN; each createImpl call returns a new object.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.PinInput;

public class PinInputImpl extends PinInput {
    public static PinInput createImpl(@NonNull String pin) {
        PinInputImpl input = new PinInputImpl();
        input.setPin(pin);
        return input;
    }
}
