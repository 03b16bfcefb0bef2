/*
 * Empty abstract type with no fields or methods; any state belongs to its subclasses.
 */
package com.ts.mobile.sdk;

public abstract class SuspensionContext
{
	public static String __tarsusInterfaceName = "SuspensionContext";
};
