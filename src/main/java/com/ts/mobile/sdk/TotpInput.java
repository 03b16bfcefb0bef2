/*
 * Base of the TOTP input types, such as TotpInputCodeSubmission, and the input type of
 * UIAuthenticatorSessionTotp.
 */
package com.ts.mobile.sdk;

public abstract class TotpInput extends InputResponseType
{
	public static String __tarsusInterfaceName = "TotpInput";
};
