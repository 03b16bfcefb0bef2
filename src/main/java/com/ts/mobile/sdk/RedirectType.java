/*
 * Kinds of redirect; Authenticate is the only value.
 */
package com.ts.mobile.sdk;

public enum RedirectType
{
	Authenticate
};
