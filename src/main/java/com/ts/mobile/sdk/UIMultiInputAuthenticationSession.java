package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

/**
 * Authenticator session that collects its input in steps, each described before it is asked for.
 */
public interface UIMultiInputAuthenticationSession<T extends InputResponseType, S extends MultiInputStepDescription> extends UIAuthenticatorSession<T>
{
	String __tarsusInterfaceName = "UIMultiInputAuthenticationSession";

	/**
	 * stepNumber counts from the first step up to maxStepNumber.
	 */
	public void setInputStep(@NonNull Integer stepNumber, @NonNull Integer maxStepNumber, @NonNull S stepDescription);
};
