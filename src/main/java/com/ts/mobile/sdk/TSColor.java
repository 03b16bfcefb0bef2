package com.ts.mobile.sdk;

/**
 * A color as Color.parseColor reads it, e.g. "#FF8800".
 */
public abstract class TSColor
{
	public static String __tarsusInterfaceName = "TSColor";

	private String mHexValue;
	public String getHexValue() {
		return mHexValue;
	}
	public void setHexValue(String v) {
		mHexValue = v;
	}
};
