/*
 * Pairs a security question with its answer, built through createAnswerToQuestion, which delegates
 * to SecurityQuestionAndAnswerImpl. Because the setters are protected, code outside this package
 * and its subclasses can only read the pair.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.SecurityQuestionAndAnswerImpl;

public abstract class SecurityQuestionAndAnswer
{
	public static String __tarsusInterfaceName = "SecurityQuestionAndAnswer";

	private SecurityQuestion mQuestion;
	public SecurityQuestion getQuestion() {
		return mQuestion;
	}
	protected void setQuestion(SecurityQuestion v) {
		mQuestion = v;
	}
	private SecurityQuestionAnswer mAnswer;
	public SecurityQuestionAnswer getAnswer() {
		return mAnswer;
	}
	protected void setAnswer(SecurityQuestionAnswer v) {
		mAnswer = v;
	}

	public static SecurityQuestionAndAnswer createAnswerToQuestion(@NonNull SecurityQuestion question, @NonNull SecurityQuestionAnswer answer)
	{
		return SecurityQuestionAndAnswerImpl.createAnswerToQuestionImpl(question, answer);
	}
};
