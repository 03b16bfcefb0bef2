/*
 * OtpFormat subclass with no fields; only its type marks the QR format.
 */
package com.ts.mobile.sdk;

public abstract class OtpFormatQr extends OtpFormat
{
	public static String __tarsusInterfaceName = "OtpFormatQr";
};
