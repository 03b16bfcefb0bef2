/*
 * Mutable record of an authenticator's state, kept as getter and setter pairs: its id, its type,
 * whether the device supports it, whether it is the default, registered or locked, its
 * registration status and a credential recovery escape option.
 */
package com.ts.mobile.sdk;

/**
 * One authenticator as the policy offers it. The credential recovery option is null when the
 * authenticator has none.
 */
public abstract class AuthenticatorDescription
{
	public static String __tarsusInterfaceName = "AuthenticatorDescription";

	private String mAuthenticatorId;
	public String getAuthenticatorId() {
		return mAuthenticatorId;
	}
	public void setAuthenticatorId(String v) {
		mAuthenticatorId = v;
	}
	/**
	 * One of the AuthenticatorType constants, such as Password or Fingerprint, or null until set.
	 */
	private AuthenticatorType mType;
	public AuthenticatorType getType() {
		return mType;
	}
	public void setType(AuthenticatorType v) {
		mType = v;
	}
	/**
	 * The flags are boxed Booleans, so each one is null until set, and unboxing an unset flag, as
	 * in if (getLocked()), throws NullPointerException.
	 */
	private Boolean mSupportedOnDevice;
	public Boolean getSupportedOnDevice() {
		return mSupportedOnDevice;
	}
	public void setSupportedOnDevice(Boolean v) {
		mSupportedOnDevice = v;
	}
	private Boolean mDefaultAuthenticator;
	public Boolean getDefaultAuthenticator() {
		return mDefaultAuthenticator;
	}
	public void setDefaultAuthenticator(Boolean v) {
		mDefaultAuthenticator = v;
	}
	private Boolean mRegistered;
	public Boolean getRegistered() {
		return mRegistered;
	}
	public void setRegistered(Boolean v) {
		mRegistered = v;
	}
	private Boolean mLocked;
	public Boolean getLocked() {
		return mLocked;
	}
	public void setLocked(Boolean v) {
		mLocked = v;
	}
	/**
	 * AuthenticatorRegistrationStatus has only the Registered constant, so null is the only other
	 * value this field can hold.
	 */
	private AuthenticatorRegistrationStatus mRegistrationStatus;
	public AuthenticatorRegistrationStatus getRegistrationStatus() {
		return mRegistrationStatus;
	}
	public void setRegistrationStatus(AuthenticatorRegistrationStatus v) {
		mRegistrationStatus = v;
	}
	private ActionEscapeOption mCredentialRecoveryEscapeOption;
	public ActionEscapeOption getCredentialRecoveryEscapeOption() {
		return mCredentialRecoveryEscapeOption;
	}
	public void setCredentialRecoveryEscapeOption(ActionEscapeOption v) {
		mCredentialRecoveryEscapeOption = v;
	}
};
