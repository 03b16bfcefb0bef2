package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

/**
 * Drives the prompt shown while the fingerprint sensor is read.
 */
public interface FingerprintPromptController
{
	String __tarsusInterfaceName = "FingerprintPromptController";

	public void show();
	public void hide();
	public void setTitle(@NonNull String title);
	/**
	 * isError marks the prompt as an error message.
	 */
	public void setPrompt(@NonNull String prompt, @NonNull Boolean isError);
	public void setListener(@NonNull FingerprintPromptControllerListener listener);
	/**
	 * True when an OS lockout is to be reported as its own error rather than a general one.
	 */
	public Boolean shouldReportOsLockAsSpecificError();
};
