package com.ts.mobile.sdk;

import androidx.annotation.Nullable;

import java.util.List;

public interface UIAuthenticatorSessionMobileApprove extends UIAuthenticatorSessionTargetBased<MobileApproveInput, MobileApproveTarget>
{
	String __tarsusInterfaceName = "UIAuthenticatorSessionMobileApprove";

	/**
	 * Called once the approval has been sent to targets; otp is null unless the approval asks for
	 * a code shown on this device.
	 */
	public void setCreatedApprovalInfo(@Nullable List<MobileApproveTarget> targets, @Nullable MobileApproveOtp otp);
};
