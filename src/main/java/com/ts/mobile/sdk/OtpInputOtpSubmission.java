/*
 * Carries the OTP code the user typed, as an OtpInput. createOtpSubmission builds it by passing
 * the non-null string to OtpInputOtpSubmissionImpl and returns the result typed as this abstract
 * class.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.OtpInputOtpSubmissionImpl;

public abstract class OtpInputOtpSubmission extends OtpInput
{
	public static String __tarsusInterfaceName = "OtpInputOtpSubmission";

	private String mOtp;
	public String getOtp() {
		return mOtp;
	}
	public void setOtp(String v) {
		mOtp = v;
	}

	public static OtpInputOtpSubmission createOtpSubmission(@NonNull String otp)
	{
		return OtpInputOtpSubmissionImpl.createOtpSubmissionImpl(otp);
	}
};
