/*
 * Next step for an authenticator: retry, cancel, open the authentication menu, or fall back.
 */
package com.ts.mobile.sdk;

public enum AuthenticatorFallbackAction
{
	Retry,
	Cancel,
	AuthMenu,
	Fallback
};
