package com.ts.mobile.sdk;

/**
 * How a sent OTP is entered; the subclasses tell the formats apart.
 */
public abstract class OtpFormat
{
	public static String __tarsusInterfaceName = "OtpFormat";
};
