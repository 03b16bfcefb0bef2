package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;
import java.util.Map;

/**
 * UI side of one authenticator. The SDK starts it, asks for input with promiseInput as often as it
 * needs, asks how to go on after an error, and ends it.
 */
public interface UIAuthenticatorSession<T extends InputResponseType>
{
	String __tarsusInterfaceName = "UIAuthenticatorSession";

	public void startSession(@NonNull AuthenticatorDescription description, @NonNull AuthenticatorSessionMode mode, @Nullable PolicyAction action, @Nullable Map<String, Object> clientContext);
	public void endSession();
	public void changeSessionModeToRegistrationAfterExpiration();
	public PromiseFuture<InputOrControlResponse<T>, Void> promiseInput();
	/**
	 * defaultRecovery is one of validRecoveries.
	 */
	public PromiseFuture<AuthenticationErrorRecovery, Void> promiseRecoveryForError(@NonNull AuthenticationError error, @NonNull List<AuthenticationErrorRecovery> validRecoveries, @NonNull AuthenticationErrorRecovery defaultRecovery);
};
