/*
 * Builds a PatternInput that holds the given pattern string, through the static createImpl
 * factory.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.PatternInput;

public class PatternInputImpl extends PatternInput {
    public static PatternInput createImpl(@NonNull String pattern) {
        PatternInputImpl input = new PatternInputImpl();
        input.setPattern(pattern);
        return input;
    }
}
