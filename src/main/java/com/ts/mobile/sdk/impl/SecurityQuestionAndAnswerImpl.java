/*
 * Pairs a security question with its answer; the factory delegates to the constructor, which sets
 * both parts.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.SecurityQuestion;
import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.sdk.SecurityQuestionAnswer;

public class SecurityQuestionAndAnswerImpl extends SecurityQuestionAndAnswer {
    public SecurityQuestionAndAnswerImpl(@NonNull SecurityQuestion question, @NonNull SecurityQuestionAnswer answer) {
        this.setQuestion(question); this.setAnswer(answer);
    }

    public static SecurityQuestionAndAnswer createAnswerToQuestionImpl(@NonNull SecurityQuestion question, @NonNull SecurityQuestionAnswer answer) {
        return new SecurityQuestionAndAnswerImpl(question, answer);
    }
}
