package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Shows the user's authenticators; the services register, reregister, unregister, set the default,
 * refresh and finish.
 */
public interface UIAuthenticationConfigurationSession
{
	String __tarsusInterfaceName = "UIAuthenticationConfigurationSession";

	public void startSession(@NonNull AuthenticationConfigurationSessionServices services, @Nullable PolicyAction action, @Nullable Map<String, Object> clientContext);
	public void endSession();
	public void setAuthenticatorsList(@NonNull List<ConfigurableAuthenticator> authenticators);
};
