package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;
import java.util.Map;

/**
 * Offers the user authenticators to register: first an introduction, then the list to pick from.
 */
public interface UIPromotionSession
{
	String __tarsusInterfaceName = "UIPromotionSession";

	public void startSession(@Nullable Map<String, Object> clientContext, @Nullable PolicyAction action);
	public void endSession();
	public PromiseFuture<PromotionInput, Void> promptIntroduction(@NonNull String title, @NonNull String text, @NonNull String continueText, @NonNull String cancelText);
	public PromiseFuture<PromotionInput, Void> setPromotedAuthenticators(@NonNull List<AuthenticatorDescription> options);
};
