/*
 * Status of a device; Removed is its only constant.
 */
package com.ts.mobile.sdk;

public enum DeviceStatus
{
	Removed
};
