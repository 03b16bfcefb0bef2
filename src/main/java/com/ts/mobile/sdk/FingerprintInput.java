/*
 * Fingerprint input: create hands the prompt text to FingerprintInputImpl, and the public setter
 * lets the prompt be replaced afterwards.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.FingerprintInputImpl;

/**
 * The prompt the fingerprint dialog shows.
 */
public abstract class FingerprintInput extends InputResponseType
{
	public static String __tarsusInterfaceName = "FingerprintInput";

	private String mPrompt;
	public String getPrompt() {
		return mPrompt;
	}
	public void setPrompt(String v) {
		mPrompt = v;
	}

	public static FingerprintInput create(@NonNull String prompt)
	{
		return FingerprintInputImpl.createImpl(prompt);
	}
};
