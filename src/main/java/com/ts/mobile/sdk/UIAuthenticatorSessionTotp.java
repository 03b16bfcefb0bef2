package com.ts.mobile.sdk;

import androidx.annotation.Nullable;

import java.util.List;

public interface UIAuthenticatorSessionTotp extends UIAuthenticatorSessionTargetBased<TotpInput, TotpTarget>
{
	String __tarsusInterfaceName = "UIAuthenticatorSessionTotp";

	public void setTargetDevices(@Nullable List<TotpTarget> targetDevices);
	/**
	 * A null challenge means the code is generated without one.
	 */
	public void setChallenge(@Nullable TotpChallenge challenge);
};
