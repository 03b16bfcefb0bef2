/*
 * An abstract holder for the SDK version string, exposed through a plain getter and setter.
 */
package com.ts.mobile.sdk;

public abstract class VersionInfo
{
	public static String __tarsusInterfaceName = "VersionInfo";

	private String mSdkVersion;
	public String getSdkVersion() {
		return mSdkVersion;
	}
	public void setSdkVersion(String v) {
		mSdkVersion = v;
	}
};
