package com.ts.mobile.sdk;

/**
 * A logger the application hands to TransmitSDKXm.setExternalLogger.
 */
public interface TransmitSDKLogger
{
	String __tarsusInterfaceName = "TransmitSDKLogger";
};
