/*
 * Wraps one MobileApproval as the item that approve and deny take.
 */
package com.ts.mobile.sdk;

public abstract class ManagedMobileApproval
{
	public static String __tarsusInterfaceName = "ManagedMobileApproval";

	private MobileApproval mApproval;
	public MobileApproval getApproval() {
		return mApproval;
	}
	public void setApproval(MobileApproval v) {
		mApproval = v;
	}
};
