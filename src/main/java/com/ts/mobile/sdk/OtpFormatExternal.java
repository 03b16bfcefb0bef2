/*
 * OtpFormat subclass with no fields; only its type sets this format apart from the numeric and QR
 * ones.
 */
package com.ts.mobile.sdk;

public abstract class OtpFormatExternal extends OtpFormat
{
	public static String __tarsusInterfaceName = "OtpFormatExternal";
};
