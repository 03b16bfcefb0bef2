package com.ts.mobile.sdk;

/**
 * Base of every input the UI hands back to the SDK.
 */
public abstract class InputResponseType
{
	public static String __tarsusInterfaceName = "InputResponseType";
};
