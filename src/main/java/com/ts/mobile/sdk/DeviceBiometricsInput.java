/*
 * Holds four prompt texts as plain fields; createFull hands all four to DeviceBiometricsInputImpl,
 * which returns the instance.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.DeviceBiometricsInputImpl;

/**
 * The texts of the system biometric prompt.
 */
public abstract class DeviceBiometricsInput extends InputResponseType
{
	public static String __tarsusInterfaceName = "DeviceBiometricsInput";

	/**
	 * Each text is null until set, unless the factory sets it.
	 */
	private String mTitle;
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String v) {
		mTitle = v;
	}
	private String mSubtitle;
	public String getSubtitle() {
		return mSubtitle;
	}
	public void setSubtitle(String v) {
		mSubtitle = v;
	}
	private String mPrompt;
	public String getPrompt() {
		return mPrompt;
	}
	public void setPrompt(String v) {
		mPrompt = v;
	}
	private String mCancelText;
	public String getCancelText() {
		return mCancelText;
	}
	public void setCancelText(String v) {
		mCancelText = v;
	}

	/**
	 * Every argument is marked non-null, so a caller must supply all four strings together; there
	 * is no factory that takes fewer.
	 */
	public static DeviceBiometricsInput createFull(@NonNull String title, @NonNull String subtitle, @NonNull String prompt, @NonNull String cancelText)
	{
		return DeviceBiometricsInputImpl.createFullImpl(title, subtitle, prompt, cancelText);
	}
};
