package com.ts.mobile.sdk;

/**
 * Keys of the "public_properties" object in an error's data.
 */
public enum AuthenticationErrorProperty
{
	AuthenticatorExternalConfigErrorReason,
	AuthenticatorInvalidInputErrorDescription
};
