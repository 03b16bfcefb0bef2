package com.ts.mobile.sdk;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Authenticator session whose input is either the authenticator input itself or the choice of the
 * targets it is sent to.
 */
public interface UIAuthenticatorSessionTargetBased<T extends InputResponseType, U extends AuthenticatorTarget> extends UIAuthenticatorSession<TargetBasedAuthenticatorInput<T, U>>
{
	String __tarsusInterfaceName = "UIAuthenticatorSessionTargetBased";

	public void setAvailableTargets(@Nullable List<U> targets);
};
