/*
 * Responses to a redirect, used by RedirectInput; RedirectToPolicy is the only one.
 */
package com.ts.mobile.sdk;

public enum RedirectResponseType
{
	RedirectToPolicy
};
