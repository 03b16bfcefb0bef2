/*
 * Empty base type for push request payloads, which MobileApprovePushRequestPayload extends.
 */
package com.ts.mobile.sdk;

public abstract class PushRequestPayload
{
	public static String __tarsusInterfaceName = "PushRequestPayload";
};
