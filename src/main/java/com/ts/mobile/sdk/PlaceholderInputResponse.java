/*
 * Input response type with no fields or methods beyond InputResponseType.
 */
package com.ts.mobile.sdk;

public abstract class PlaceholderInputResponse extends InputResponseType
{
	public static String __tarsusInterfaceName = "PlaceholderInputResponse";
};
