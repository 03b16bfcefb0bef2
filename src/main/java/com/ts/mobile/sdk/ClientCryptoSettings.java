/*
 * Abstract class that declares no members of its own besides a name constant.
 */
package com.ts.mobile.sdk;

public abstract class ClientCryptoSettings
{
	public static String __tarsusInterfaceName = "ClientCryptoSettings";
};
