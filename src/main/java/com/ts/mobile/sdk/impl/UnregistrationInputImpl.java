/*
 * Builds an UnregistrationInput that records the user's choice as a boxed Integer, and createImpl
 * returns a new object on each call.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.UnregistrationInput;

public class UnregistrationInputImpl extends UnregistrationInput {
    public static UnregistrationInput createImpl(@NonNull Integer userChoice) {
        UnregistrationInputImpl input = new UnregistrationInputImpl();
        input.setUserChoice(userChoice);
        return input;
    }
}
