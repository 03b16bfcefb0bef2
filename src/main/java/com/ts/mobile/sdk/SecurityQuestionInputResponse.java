/*
 * Input response that carries the answered questions of a security question step as a list of
 * SecurityQuestionAndAnswer. Its one factory takes the non-null list and delegates to
 * SecurityQuestionInputResponseImpl. The step that asks for it states its questions and a minimum
 * answer count in SecurityQuestionStepDescription.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.SecurityQuestionInputResponseImpl;

import java.util.List;

public abstract class SecurityQuestionInputResponse extends InputResponseType
{
	public static String __tarsusInterfaceName = "SecurityQuestionInputResponse";

	private List<SecurityQuestionAndAnswer> mAnswers;
	public List<SecurityQuestionAndAnswer> getAnswers() {
		return mAnswers;
	}
	public void setAnswers(List<SecurityQuestionAndAnswer> v) {
		mAnswers = v;
	}

	public static SecurityQuestionInputResponse createSecurityQuestionAnswersInputResponse(@NonNull List<SecurityQuestionAndAnswer> answers)
	{
		return SecurityQuestionInputResponseImpl.createSecurityQuestionAnswersInputResponseImpl(answers);
	}
};
