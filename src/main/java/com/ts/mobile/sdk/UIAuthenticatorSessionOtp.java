package com.ts.mobile.sdk;

import androidx.annotation.Nullable;

public interface UIAuthenticatorSessionOtp extends UIAuthenticatorSessionTargetBased<OtpInput, OtpTarget>
{
	String __tarsusInterfaceName = "UIAuthenticatorSessionOtp";

	/**
	 * Both null while no OTP has been sent yet, so the user picks a target first.
	 */
	public void setGeneratedOtp(@Nullable OtpFormat format, @Nullable OtpTarget target);
};
