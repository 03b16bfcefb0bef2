/*
 * Base of mobile approve inputs; it adds nothing to InputResponseType.
 */
package com.ts.mobile.sdk;

public abstract class MobileApproveInput extends InputResponseType
{
	public static String __tarsusInterfaceName = "MobileApproveInput";
};
