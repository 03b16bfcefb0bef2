package com.ts.mobile.sdk;

/**
 * Set on a FingerprintPromptController by the SDK; told when the user cancels the prompt.
 */
public interface FingerprintPromptControllerListener
{
	String __tarsusInterfaceName = "FingerprintPromptControllerListener";

	public void onCancel();
};
