package com.ts.mobile.sdk;

/**
 * Handed by the SDK to UITotpGenerationSession.startSession. startCodeGeneration makes the SDK
 * call setTotpCode.
 */
public interface TotpGenerationSessionServices
{
	String __tarsusInterfaceName = "TotpGenerationSessionServices";

	public UIContext getUiContext();
	public void startCodeGeneration();
	public void finishSession();
};
