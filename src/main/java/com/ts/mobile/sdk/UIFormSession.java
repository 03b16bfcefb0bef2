package com.ts.mobile.sdk;

import androidx.annotation.Nullable;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

import org.json.JSONObject;

/**
 * Shows a form. onContinue gives the next payload for the same form and onError an error payload;
 * either may be null.
 */
public interface UIFormSession
{
	String __tarsusInterfaceName = "UIFormSession";

	public void startSession(@Nullable Map<String, Object> clientContext, @Nullable PolicyAction action);
	public void endSession();
	public PromiseFuture<FormInput, Void> promiseFormInput();
	public void onContinue(@Nullable JSONObject payload);
	public void onError(@Nullable JSONObject payload);
};
