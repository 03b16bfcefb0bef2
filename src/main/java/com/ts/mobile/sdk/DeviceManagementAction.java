/*
 * Actions available on a managed device; Rename is the only one.
 */
package com.ts.mobile.sdk;

public enum DeviceManagementAction
{
	Rename
};
