/*
 * Abstract type with no fields or methods beyond its interface name.
 */
package com.ts.mobile.sdk;

public abstract class TotpGenerationRequest
{
	public static String __tarsusInterfaceName = "TotpGenerationRequest";
};
