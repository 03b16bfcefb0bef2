/*
 * Wraps the pattern the user drew, kept as a string, as an InputResponseType. create passes the
 * non-null value to PatternInputImpl.createImpl.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.PatternInputImpl;

public abstract class PatternInput extends InputResponseType
{
	public static String __tarsusInterfaceName = "PatternInput";

	private String mPattern;
	public String getPattern() {
		return mPattern;
	}
	public void setPattern(String v) {
		mPattern = v;
	}

	public static PatternInput create(@NonNull String pattern)
	{
		return PatternInputImpl.createImpl(pattern);
	}
};
