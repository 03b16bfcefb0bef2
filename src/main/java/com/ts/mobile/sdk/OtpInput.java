/*
 * Base of the OTP input types, such as OtpInputOtpSubmission; it adds nothing to
 * InputResponseType.
 */
package com.ts.mobile.sdk;

public abstract class OtpInput extends InputResponseType
{
	public static String __tarsusInterfaceName = "OtpInput";
};
