/*
 * The kinds of authenticator known here, from Password to DeviceBiometrics.
 */
package com.ts.mobile.sdk;

public enum AuthenticatorType
{
	Password,
	Voice,
	Otp,
	Fingerprint,
	Face,
	FaceID,
	Questions,
	Pattern,
	Pincode,
	Totp,
	MobileApprove,
	DeviceBiometrics
};
