package com.ts.mobile.sdk;

/**
 * Base of the step descriptions of a multi-step authenticator.
 */
public abstract class MultiInputStepDescription
{
	public static String __tarsusInterfaceName = "MultiInputStepDescription";
};
