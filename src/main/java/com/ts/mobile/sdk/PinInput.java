/*
 * Wraps the PIN the user entered as an InputResponseType. create passes the non-null string to
 * PinInputImpl.createImpl.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.PinInputImpl;

public abstract class PinInput extends InputResponseType
{
	public static String __tarsusInterfaceName = "PinInput";

	private String mPin;
	public String getPin() {
		return mPin;
	}
	public void setPin(String v) {
		mPin = v;
	}

	public static PinInput create(@NonNull String pin)
	{
		return PinInputImpl.createImpl(pin);
	}
};
