/*
 * Abstract class with no members besides a name constant.
 */
package com.ts.mobile.sdk;

public abstract class LocationAttributes
{
	public static String __tarsusInterfaceName = "LocationAttributes";
};
