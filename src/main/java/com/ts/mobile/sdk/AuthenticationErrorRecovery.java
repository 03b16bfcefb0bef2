/*
 * Recovery choices after an error: retry, change or select an authenticator, or fail.
 */
package com.ts.mobile.sdk;

public enum AuthenticationErrorRecovery
{
	RetryAuthenticator,
	ChangeAuthenticator,
	SelectAuthenticator,
	Fail
};
