/*
 * Kinds of data collector: device details and software.
 */
package com.ts.mobile.sdk;

public enum CollectorType
{
	DeviceDetails,
	Software
};
