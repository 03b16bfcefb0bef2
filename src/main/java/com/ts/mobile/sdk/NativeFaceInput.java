/*
 * Input response type for native face input that declares no fields or methods of its own.
 */
package com.ts.mobile.sdk;

public abstract class NativeFaceInput extends InputResponseType
{
	public static String __tarsusInterfaceName = "NativeFaceInput";
};
