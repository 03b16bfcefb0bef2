/*
 * Registration status of an authenticator; Registered is its only constant.
 */
package com.ts.mobile.sdk;

public enum AuthenticatorRegistrationStatus
{
	Registered
};
