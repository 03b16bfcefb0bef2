/*
 * One security question: an id and the text shown to the user, both plain strings, with no
 * factory. SecurityQuestionStepDescription lists these for one step of a multi-input session.
 */
package com.ts.mobile.sdk;

public abstract class SecurityQuestion
{
	public static String __tarsusInterfaceName = "SecurityQuestion";

	private String mSecurityQuestionId;
	public String getSecurityQuestionId() {
		return mSecurityQuestionId;
	}
	public void setSecurityQuestionId(String v) {
		mSecurityQuestionId = v;
	}
	private String mSecurityQuestionText;
	public String getSecurityQuestionText() {
		return mSecurityQuestionText;
	}
	public void setSecurityQuestionText(String v) {
		mSecurityQuestionText = v;
	}
};
