package com.ts.mobile.sdk;

/**
 * Carries the SDK's requests to its server; set on TransmitSDKXm before initialize.
 */
public interface TransportProvider
{
	String __tarsusInterfaceName = "TransportProvider";
};
