package com.ts.mobile.sdk;

/**
 * How a TOTP challenge is shown; the subclasses tell the formats apart.
 */
public abstract class TotpChallengeFormat
{
	public static String __tarsusInterfaceName = "TotpChallengeFormat";
};
