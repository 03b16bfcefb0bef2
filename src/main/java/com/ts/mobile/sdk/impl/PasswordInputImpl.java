/*
 * Builds a PasswordInput that holds the given password string, through its single static factory.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.PasswordInput;

public class PasswordInputImpl extends PasswordInput {
    public static PasswordInput createImpl(@NonNull String password) {
        PasswordInputImpl input = new PasswordInputImpl();
        input.setPassword(password);
        return input;
    }
}
