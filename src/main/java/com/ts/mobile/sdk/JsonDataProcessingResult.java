/*
 * Holds one Boolean flag saying whether processing of JSON data should continue; create delegates
 * to JsonDataProcessingResultImpl.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.JsonDataProcessingResultImpl;

public abstract class JsonDataProcessingResult
{
	public static String __tarsusInterfaceName = "JsonDataProcessingResult";

	/**
	 * Boxed, so it is null until set.
	 */
	private Boolean mContinueProcessing;
	public Boolean getContinueProcessing() {
		return mContinueProcessing;
	}
	public void setContinueProcessing(Boolean v) {
		mContinueProcessing = v;
	}

	public static JsonDataProcessingResult create(@NonNull Boolean continueProcessing)
	{
		return JsonDataProcessingResultImpl.createImpl(continueProcessing);
	}
};
