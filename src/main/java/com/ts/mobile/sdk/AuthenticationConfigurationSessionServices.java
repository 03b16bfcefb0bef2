package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

/**
 * Handed by the SDK to UIAuthenticationConfigurationSession.startSession.
 * requestRefreshAuthenticators makes the SDK call setAuthenticatorsList again.
 */
public interface AuthenticationConfigurationSessionServices
{
	String __tarsusInterfaceName = "AuthenticationConfigurationSessionServices";

	public UIContext getUiContext();
	public void requestRefreshAuthenticators();
	public void finishSession();
	public PromiseFuture<Void, AuthenticationError> setDefaultAuthenticator(@NonNull ConfigurableAuthenticator authenticator);
	/**
	 * Registration runs the authenticator's own UI session through the UI handler.
	 */
	public PromiseFuture<Void, AuthenticationError> registerAuthenticator(@NonNull ConfigurableAuthenticator authenticator, @Nullable Map<String, Object> clientContext);
	public PromiseFuture<Void, AuthenticationError> reregisterAuthenticator(@NonNull ConfigurableAuthenticator authenticator, @Nullable Map<String, Object> clientContext);
	public PromiseFuture<Void, AuthenticationError> unregisterAuthenticator(@NonNull ConfigurableAuthenticator authenticator, @Nullable Map<String, Object> clientContext);
};
