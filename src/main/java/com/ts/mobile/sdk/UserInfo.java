/*
 * An empty abstract type that carries only its interface name string.
 */
package com.ts.mobile.sdk;

public abstract class UserInfo
{
	public static String __tarsusInterfaceName = "UserInfo";
};
