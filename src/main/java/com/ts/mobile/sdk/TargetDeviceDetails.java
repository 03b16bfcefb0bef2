package com.ts.mobile.sdk;

import java.util.Calendar;

/**
 * isCurrent is null when the server does not say whether the device is this one.
 */
public abstract class TargetDeviceDetails
{
	public static String __tarsusInterfaceName = "TargetDeviceDetails";

	private String mModel;
	public String getModel() {
		return mModel;
	}
	public void setModel(String v) {
		mModel = v;
	}
	private Calendar mLastAccessed;
	public Calendar getLastAccessed() {
		return mLastAccessed;
	}
	public void setLastAccessed(Calendar v) {
		mLastAccessed = v;
	}
	private Boolean mIsCurrent;
	public Boolean getIsCurrent() {
		return mIsCurrent;
	}
	public void setIsCurrent(Boolean v) {
		mIsCurrent = v;
	}
};
