/*
 * The answer to a redirect, naming how to respond through a RedirectResponseType. create requires
 * a non-null value and delegates to RedirectInputImpl. The enum offers RedirectToPolicy as its
 * only response.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.RedirectInputImpl;

public abstract class RedirectInput
{
	public static String __tarsusInterfaceName = "RedirectInput";

	private RedirectResponseType mRedirectResponse;
	public RedirectResponseType getRedirectResponse() {
		return mRedirectResponse;
	}
	public void setRedirectResponse(RedirectResponseType v) {
		mRedirectResponse = v;
	}

	public static RedirectInput create(@NonNull RedirectResponseType redirectResponse)
	{
		return RedirectInputImpl.createImpl(redirectResponse);
	}
};
