/*
 * Holds a single OTP value as a string, read and written only through its getter and setter. It
 * has no factory, so instances come from subclasses.
 */
package com.ts.mobile.sdk;

public abstract class MobileApproveOtp
{
	public static String __tarsusInterfaceName = "MobileApproveOtp";

	private String mValue;
	public String getValue() {
		return mValue;
	}
	public void setValue(String v) {
		mValue = v;
	}
};
