package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.TargetBasedAuthenticatorInputImpl;

import java.util.List;

/**
 * The authenticator's input, or the targets the user picked; selecting targets leaves the input unset.
 */
public abstract class TargetBasedAuthenticatorInput<I extends InputResponseType, T extends AuthenticatorTarget> extends InputResponseType
{
	public static String __tarsusInterfaceName = "TargetBasedAuthenticatorInput";

	/**
	 * The type comes from the session, for example OtpInput for UIAuthenticatorSessionOtp.
	 */
	private I mAuthenticatorInput;
	public I getAuthenticatorInput() {
		return mAuthenticatorInput;
	}
	public void setAuthenticatorInput(I v) {
		mAuthenticatorInput = v;
	}
	private List<T> mSelectedTargets;
	public List<T> getSelectedTargets() {
		return mSelectedTargets;
	}
	public void setSelectedTargets(List<T> v) {
		mSelectedTargets = v;
	}

	public static <I extends InputResponseType, T extends AuthenticatorTarget> TargetBasedAuthenticatorInput<I, T> createAuthenticatorInput(@NonNull I authenticatorInput)
	{
		return TargetBasedAuthenticatorInputImpl.createAuthenticatorInputImpl(authenticatorInput);
	}

	/**
	 * Takes one target, yet getSelectedTargets exposes targets only as a list.
	 */
	public static <I extends InputResponseType, T extends AuthenticatorTarget> TargetBasedAuthenticatorInput<I, T> createTargetSelectionRequest(@NonNull T selectedTarget)
	{
		return TargetBasedAuthenticatorInputImpl.createTargetSelectionRequestImpl(selectedTarget);
	}

	public static <I extends InputResponseType, T extends AuthenticatorTarget> TargetBasedAuthenticatorInput<I, T> createTargetsSelectionRequest(@NonNull List<T> selectedTargets)
	{
		return TargetBasedAuthenticatorInputImpl.createTargetsSelectionRequestImpl(selectedTargets);
	}
};
