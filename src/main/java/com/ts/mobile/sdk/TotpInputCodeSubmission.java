/*
 * Carries the TOTP code the user entered, as a TotpInput. createTotpCodeSubmission passes the
 * non-null code to TotpInputCodeSubmissionImpl and returns the result.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.TotpInputCodeSubmissionImpl;

public abstract class TotpInputCodeSubmission extends TotpInput
{
	public static String __tarsusInterfaceName = "TotpInputCodeSubmission";

	private String mCode;
	public String getCode() {
		return mCode;
	}
	public void setCode(String v) {
		mCode = v;
	}

	public static TotpInputCodeSubmission createTotpCodeSubmission(@NonNull String code)
	{
		return TotpInputCodeSubmissionImpl.createTotpCodeSubmissionImpl(code);
	}
};
