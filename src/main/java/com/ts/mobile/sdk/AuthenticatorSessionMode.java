/*
 * Whether an authenticator session authenticates the user or registers the authenticator.
 */
package com.ts.mobile.sdk;

public enum AuthenticatorSessionMode
{
	Authentication,
	Registration
};
