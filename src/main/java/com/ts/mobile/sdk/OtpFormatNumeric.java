/*
 * Numeric OTP format that carries a code length, for example 6 for a six-digit code.
 */
package com.ts.mobile.sdk;

public abstract class OtpFormatNumeric extends OtpFormat
{
	public static String __tarsusInterfaceName = "OtpFormatNumeric";

	/**
	 * Boxed Integer, so it reads as null until a length is set.
	 */
	private Integer mOtpLength;
	public Integer getOtpLength() {
		return mOtpLength;
	}
	public void setOtpLength(Integer v) {
		mOtpLength = v;
	}
};
