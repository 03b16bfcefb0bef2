/*
 * TotpChallengeFormat subclass with no fields; only its type marks the numeric format.
 */
package com.ts.mobile.sdk;

public abstract class TotpChallengeFormatNumeric extends TotpChallengeFormat
{
	public static String __tarsusInterfaceName = "TotpChallengeFormatNumeric";
};
