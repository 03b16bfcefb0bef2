/*
 * Mutable holder that wraps one AuthenticatorDescription as an option; it stays null until set.
 */
package com.ts.mobile.sdk;

public abstract class AuthenticationOption
{
	public static String __tarsusInterfaceName = "AuthenticationOption";

	private AuthenticatorDescription mAuthenticator;
	public AuthenticatorDescription getAuthenticator() {
		return mAuthenticator;
	}
	public void setAuthenticator(AuthenticatorDescription v) {
		mAuthenticator = v;
	}
};
