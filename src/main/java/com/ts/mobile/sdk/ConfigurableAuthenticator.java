/*
 * Pairs an authenticator's description with the configuration actions it allows. The authenticator
 * is then passed back to register, reregister or unregister it.
 */
package com.ts.mobile.sdk;

import java.util.List;

public abstract class ConfigurableAuthenticator
{
	public static String __tarsusInterfaceName = "ConfigurableAuthenticator";

	private AuthenticatorDescription mDescription;
	public AuthenticatorDescription getDescription() {
		return mDescription;
	}
	public void setDescription(AuthenticatorDescription v) {
		mDescription = v;
	}
	/**
	 * Null until set; an empty list offers no actions.
	 */
	private List<AuthenticatorConfigurationAction> mAvailableActions;
	public List<AuthenticatorConfigurationAction> getAvailableActions() {
		return mAvailableActions;
	}
	public void setAvailableActions(List<AuthenticatorConfigurationAction> v) {
		mAvailableActions = v;
	}
};
