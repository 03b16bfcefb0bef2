package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

/**
 * Shows TOTP codes the SDK generates; the services start the generation and finish the session.
 */
public interface UITotpGenerationSession
{
	String __tarsusInterfaceName = "UITotpGenerationSession";

	public void startSession(@NonNull TotpGenerationSessionServices services, @Nullable PolicyAction action, @Nullable Map<String, Object> clientContext);
	public void endSession();
	public void setMessage(@NonNull String message);
	/**
	 * Both durations are in seconds and may be null.
	 */
	public void setTotpCode(@NonNull String code, @Nullable Integer timeToleranceSeconds, @Nullable Integer timeUntilExpirationSeconds);
	public PromiseFuture<InputOrControlResponse<TotpChallengeInput>, Void> promiseChallengeInput();
};
