/*
 * Abstract FIDO2 input response whose two static factories delegate to Fido2InputResponseImpl: one
 * wraps a JSON payload as a success, and the other wraps an AuthenticationError as a failure.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.Fido2InputResponseImpl;

import org.json.JSONObject;

public abstract class Fido2InputResponse extends InputResponseType
{
	public static String __tarsusInterfaceName = "Fido2InputResponse";

	public static Fido2InputResponse createSuccessResponse(@NonNull JSONObject payload)
	{
		return Fido2InputResponseImpl.createSuccessResponseImpl(payload);
	}
	
	public static Fido2InputResponse createdFailedResponse(@NonNull AuthenticationError error)
	{
		return Fido2InputResponseImpl.createdFailedResponseImpl(error);
	}
};
