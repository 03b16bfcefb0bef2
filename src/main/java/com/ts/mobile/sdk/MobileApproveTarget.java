/*
 * An authenticator target that adds the target device's details to what AuthenticatorTarget
 * carries. The field is private, so it stays null until setDeviceDetails is called.
 */
package com.ts.mobile.sdk;

public abstract class MobileApproveTarget extends AuthenticatorTarget
{
	public static String __tarsusInterfaceName = "MobileApproveTarget";

	private TargetDeviceDetails mDeviceDetails;
	public TargetDeviceDetails getDeviceDetails() {
		return mDeviceDetails;
	}
	public void setDeviceDetails(TargetDeviceDetails v) {
		mDeviceDetails = v;
	}
};
