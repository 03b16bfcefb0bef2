package com.ts.mobile.sdk;

/**
 * The Cordova plugin sends the ordinal to JavaScript as the error code, so the order is fixed:
 * new constants go at the end.
 */
public enum AuthenticationErrorCode
{
	AllAuthenticatorsLocked,
	AppImplementation,
	ApplicationGeneratedRecoverableError,
	AuthenticatorExternalConfigError,
	AuthenticatorInvalidated,
	AuthenticatorLocked,
	Communication,
	Internal,
	InvalidInput,
	NoRegisteredAuthenticator,
	PolicyRejection,
	RegisteredSecretAlreadyInHistory,
	UserCanceled
};
