/*
 * Selection results are built through three static factories that hand their arguments to
 * AuthenticatorSelectionResultImpl. That class decides which of the two fields each kind of result
 * fills. The setters stay public, so the fields can also be changed after the result is created.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.impl.AuthenticatorSelectionResultImpl;

import org.json.JSONObject;

/**
 * The authenticator the user picked, or an escape option. An abort request carries neither.
 */
public abstract class AuthenticatorSelectionResult
{
	public static String __tarsusInterfaceName = "AuthenticatorSelectionResult";

	private AuthenticatorDescription mSelectedAuthenticator;
	public AuthenticatorDescription getSelectedAuthenticator() {
		return mSelectedAuthenticator;
	}
	public void setSelectedAuthenticator(AuthenticatorDescription v) {
		mSelectedAuthenticator = v;
	}
	/**
	 * Holds the escape choice when the user took one instead of picking an authenticator.
	 */
	private ActionEscapeRequest mActionEscapeRequest;
	public ActionEscapeRequest getActionEscapeRequest() {
		return mActionEscapeRequest;
	}
	public void setActionEscapeRequest(ActionEscapeRequest v) {
		mActionEscapeRequest = v;
	}

	/**
	 * Passes the chosen authenticator on to the impl unchanged; the annotation marks null as not
	 * allowed.
	 */
	public static AuthenticatorSelectionResult createSelectionRequest(@NonNull AuthenticatorDescription selectedAuthenticator)
	{
		return AuthenticatorSelectionResultImpl.createSelectionRequestImpl(selectedAuthenticator);
	}

	public static AuthenticatorSelectionResult createAbortRequest()
	{
		return AuthenticatorSelectionResultImpl.createAbortRequestImpl();
	}

	/**
	 * escapeData may be null when the option needs no extra data; the option itself is required.
	 */
	public static AuthenticatorSelectionResult createEscapeRequest(@NonNull ActionEscapeOption option, @Nullable JSONObject escapeData)
	{
		return AuthenticatorSelectionResultImpl.createEscapeRequestImpl(option, escapeData);
	}
};
