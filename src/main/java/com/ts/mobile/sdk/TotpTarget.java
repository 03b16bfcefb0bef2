/*
 * A TOTP target that adds device details to AuthenticatorTarget; they stay null until
 * setDeviceDetails is called.
 */
package com.ts.mobile.sdk;

public abstract class TotpTarget extends AuthenticatorTarget
{
	public static String __tarsusInterfaceName = "TotpTarget";

	private TargetDeviceDetails mDeviceDetails;
	public TargetDeviceDetails getDeviceDetails() {
		return mDeviceDetails;
	}
	public void setDeviceDetails(TargetDeviceDetails v) {
		mDeviceDetails = v;
	}
};
