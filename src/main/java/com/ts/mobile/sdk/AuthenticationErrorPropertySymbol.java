package com.ts.mobile.sdk;

/**
 * Symbolic values of an error property; the names match the property text exactly.
 */
public enum AuthenticationErrorPropertySymbol
{
	AuthenticatorExternalConfigErrorReasonBiometricsNotEnrolled,
	AuthenticatorExternalConfigErrorReasonBiometricsOsLockTemporary,
	AuthenticatorExternalConfigErrorReasonBiometricsOsLockPermanent
};
