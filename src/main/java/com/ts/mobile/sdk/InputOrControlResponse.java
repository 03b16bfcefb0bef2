/*
 * Generic over the input type T, which is bounded by InputResponseType, so one wrapper serves
 * FingerprintInput, DeviceBiometricsInput, CameraInputResponse, AudioInputResponse and
 * MobileApproveInput. Three static factories hand their arguments to InputOrControlResponseImpl.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.impl.InputOrControlResponseImpl;

import org.json.JSONObject;

/**
 * An authenticator session's answer: the input itself, a control request, or an escape option.
 * Each factory sets only one of the three.
 */
public abstract class InputOrControlResponse<T extends InputResponseType>
{
	public static String __tarsusInterfaceName = "InputOrControlResponse";

	private ControlRequest mControlRequest;
	public ControlRequest getControlRequest() {
		return mControlRequest;
	}
	public void setControlRequest(ControlRequest v) {
		mControlRequest = v;
	}
	private T mResponse;
	public T getResponse() {
		return mResponse;
	}
	public void setResponse(T v) {
		mResponse = v;
	}
	private ActionEscapeRequest mActionEscapeRequest;
	public ActionEscapeRequest getActionEscapeRequest() {
		return mActionEscapeRequest;
	}
	public void setActionEscapeRequest(ActionEscapeRequest v) {
		mActionEscapeRequest = v;
	}

	/**
	 * T is inferred from the argument: passing a FingerprintInput yields an
	 * InputOrControlResponse<FingerprintInput>.
	 */
	public static <T extends InputResponseType> InputOrControlResponse<T> createInputResponse(@NonNull T response)
	{
		return InputOrControlResponseImpl.createInputResponseImpl(response);
	}

	/**
	 * Nothing in the arguments fixes T here, so the type the caller assigns the result to or names
	 * explicitly decides it.
	 */
	public static <T extends InputResponseType> InputOrControlResponse<T> createControlResponse(@NonNull ControlRequest controlRequest)
	{
		return InputOrControlResponseImpl.createControlResponseImpl(controlRequest);
	}

	/**
	 * escapeData may be null; as with the control factory, T comes from the caller's target type.
	 */
	public static <T extends InputResponseType> InputOrControlResponse<T> createEscapeResponse(@NonNull ActionEscapeOption option, @Nullable JSONObject escapeData)
	{
		return InputOrControlResponseImpl.createEscapeResponseImpl(option, escapeData);
	}
};
