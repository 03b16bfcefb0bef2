/*
 * Builds a SecurityQuestionInputResponse that carries the user's question-and-answer pairs. The
 * factory makes a new object on each call and hands the list to setAnswers on that object.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.sdk.SecurityQuestionInputResponse;

import java.util.List;

public class SecurityQuestionInputResponseImpl extends SecurityQuestionInputResponse {
    public static SecurityQuestionInputResponse createSecurityQuestionAnswersInputResponseImpl(@NonNull List<SecurityQuestionAndAnswer> answers) {
        SecurityQuestionInputResponseImpl input = new SecurityQuestionInputResponseImpl();
        input.setAnswers(answers);
        return input;
    }
}
