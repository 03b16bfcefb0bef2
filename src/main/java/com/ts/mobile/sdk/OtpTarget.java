/*
 * An OTP delivery target: the channel the code goes over and the details of the device behind it.
 * Each field is private and stays null until its setter is called.
 */
package com.ts.mobile.sdk;

public abstract class OtpTarget extends AuthenticatorTarget
{
	public static String __tarsusInterfaceName = "OtpTarget";

	private OtpChannel mChannel;
	public OtpChannel getChannel() {
		return mChannel;
	}
	public void setChannel(OtpChannel v) {
		mChannel = v;
	}
	private TargetDeviceDetails mDeviceDetails;
	public TargetDeviceDetails getDeviceDetails() {
		return mDeviceDetails;
	}
	public void setDeviceDetails(TargetDeviceDetails v) {
		mDeviceDetails = v;
	}
};
