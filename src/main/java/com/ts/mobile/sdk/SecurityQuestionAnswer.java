/*
 * The answer text the user gave for a security question. createWithText takes the non-null text
 * and delegates to SecurityQuestionAnswerImpl. Its only field is the text, so it holds no
 * reference to the question it answers.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.SecurityQuestionAnswerImpl;

public abstract class SecurityQuestionAnswer
{
	public static String __tarsusInterfaceName = "SecurityQuestionAnswer";

	private String mAnswerText;
	public String getAnswerText() {
		return mAnswerText;
	}
	public void setAnswerText(String v) {
		mAnswerText = v;
	}

	public static SecurityQuestionAnswer createWithText(@NonNull String answerText)
	{
		return SecurityQuestionAnswerImpl.createWithTextImpl(answerText);
	}
};
