package com.ts.mobile.sdk;

/**
 * Base of the targets an authenticator sends to or runs on; the description is its display label.
 */
public abstract class AuthenticatorTarget
{
	public static String __tarsusInterfaceName = "AuthenticatorTarget";

	private String mDescription;
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String v) {
		mDescription = v;
	}
};
