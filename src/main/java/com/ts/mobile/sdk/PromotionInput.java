/*
 * The answer a promotion screen returns: a control request, an authenticator the user picked, or
 * an escape from the current action. Each of the three factories takes one kind of answer and
 * hands it to PromotionInputImpl, so the caller picks the factory that matches what the user did.
 * isControlRequest is abstract, so the subclass decides whether an instance counts as a control
 * answer.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.impl.PromotionInputImpl;

import org.json.JSONObject;

public abstract class PromotionInput
{
	public static String __tarsusInterfaceName = "PromotionInput";

	/**
	 * Used for the control kind of answer, for example Skip when the user passes on the offered
	 * authenticators.
	 */
	private PromotionControlRequest mControlRequest;
	public PromotionControlRequest getControlRequest() {
		return mControlRequest;
	}
	public void setControlRequest(PromotionControlRequest v) {
		mControlRequest = v;
	}
	/**
	 * One of the AuthenticatorDescription options passed to
	 * UIPromotionSession.setPromotedAuthenticators.
	 */
	private AuthenticatorDescription mSelectedAuthenticator;
	public AuthenticatorDescription getSelectedAuthenticator() {
		return mSelectedAuthenticator;
	}
	public void setSelectedAuthenticator(AuthenticatorDescription v) {
		mSelectedAuthenticator = v;
	}
	private ActionEscapeRequest mActionEscapeRequest;
	public ActionEscapeRequest getActionEscapeRequest() {
		return mActionEscapeRequest;
	}
	public void setActionEscapeRequest(ActionEscapeRequest v) {
		mActionEscapeRequest = v;
	}

	public abstract Boolean isControlRequest();

	public static PromotionInput createControlResponse(@NonNull PromotionControlRequest controlRequest)
	{
		return PromotionInputImpl.createControlResponseImpl(controlRequest);
	}

	public static PromotionInput createAuthenticatorDescription(@NonNull AuthenticatorDescription selectedAuthenticator)
	{
		return PromotionInputImpl.createAuthenticatorDescriptionImpl(selectedAuthenticator);
	}

	/**
	 * option is one of the ActionEscapeOption values a PolicyAction lists through
	 * getEscapeOptions, and escapeData may be null.
	 */
	public static PromotionInput createEscapeRequest(@NonNull ActionEscapeOption option, @Nullable JSONObject escapeData)
	{
		return PromotionInputImpl.createEscapeRequestImpl(option, escapeData);
	}
};
