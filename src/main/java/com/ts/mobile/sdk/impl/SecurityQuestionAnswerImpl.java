/*
 * Builds a SecurityQuestionAnswer from free answer text; createWithTextImpl returns a new object
 * with only that text set.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.SecurityQuestionAnswer;

public class SecurityQuestionAnswerImpl extends SecurityQuestionAnswer {
    public static SecurityQuestionAnswer createWithTextImpl(@NonNull String answerText) {
        SecurityQuestionAnswerImpl input = new SecurityQuestionAnswerImpl();
        input.setAnswerText(answerText);
        return input;
    }
}
