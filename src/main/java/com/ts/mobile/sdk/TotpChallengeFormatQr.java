/*
 * TotpChallengeFormat subclass with no fields; only its type marks the QR format.
 */
package com.ts.mobile.sdk;

public abstract class TotpChallengeFormatQr extends TotpChallengeFormat
{
	public static String __tarsusInterfaceName = "TotpChallengeFormatQr";
};
