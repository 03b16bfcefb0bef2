/*
 * Control requests a UI can send instead of input, from aborting authentication to retrying the
 * authenticator.
 */
package com.ts.mobile.sdk;

public enum ControlRequestType
{
	AbortAuthentication,
	CancelAuthenticator,
	ChangeMethod,
	SelectMethod,
	RetryAuthenticator
};
