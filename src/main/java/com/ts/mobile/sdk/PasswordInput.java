/*
 * Wraps the password the user entered as an InputResponseType. create takes a non-null string and
 * returns whatever PasswordInputImpl.createImpl builds from it.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.PasswordInputImpl;

public abstract class PasswordInput extends InputResponseType
{
	public static String __tarsusInterfaceName = "PasswordInput";

	private String mPassword;
	public String getPassword() {
		return mPassword;
	}
	public void setPassword(String v) {
		mPassword = v;
	}

	public static PasswordInput create(@NonNull String password)
	{
		return PasswordInputImpl.createImpl(password);
	}
};
