/*
 * Describes one security question step of a multi-input session: the questions to show and the
 * fewest answers needed. UIMultiInputAuthenticationSession.setInputStep receives a description of
 * this kind, since this class extends MultiInputStepDescription.
 */
package com.ts.mobile.sdk;

import java.util.List;

public abstract class SecurityQuestionStepDescription extends MultiInputStepDescription
{
	public static String __tarsusInterfaceName = "SecurityQuestionStepDescription";

	private List<SecurityQuestion> mSecurityQuestions;
	public List<SecurityQuestion> getSecurityQuestions() {
		return mSecurityQuestions;
	}
	public void setSecurityQuestions(List<SecurityQuestion> v) {
		mSecurityQuestions = v;
	}
	/**
	 * Boxed Integer, so it reads as null until set.
	 */
	private Integer mMinAnswersNeeded;
	public Integer getMinAnswersNeeded() {
		return mMinAnswersNeeded;
	}
	public void setMinAnswersNeeded(Integer v) {
		mMinAnswersNeeded = v;
	}
};
