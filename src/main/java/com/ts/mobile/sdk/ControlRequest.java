/*
 * Wraps one ControlRequestType, such as aborting authentication or retrying the authenticator.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.ControlRequestImpl;

public abstract class ControlRequest
{
	public static String __tarsusInterfaceName = "ControlRequest";

	private ControlRequestType mRequestType;
	public ControlRequestType getRequestType() {
		return mRequestType;
	}
	public void setRequestType(ControlRequestType v) {
		mRequestType = v;
	}

	/**
	 * Hand the result to InputOrControlResponse.createControlResponse to send a control request in
	 * place of input.
	 */
	public static ControlRequest create(@NonNull ControlRequestType requestType)
	{
		return ControlRequestImpl.createImpl(requestType);
	}
};
