/*
 * Actions a configuration session can run: register, reregister or unregister.
 */
package com.ts.mobile.sdk;

public enum AuthenticatorConfigurationAction
{
	Register,
	Reregister,
	Unregister
};
