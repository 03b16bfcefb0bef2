/*
 * A confirmation result is built through two static factories that hand their arguments to
 * ConfirmationInputImpl. The public setters let either field be changed after the result is
 * created.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.impl.ConfirmationInputImpl;

import org.json.JSONObject;

/**
 * The choice the user made on a confirmation or information screen, or an escape option.
 */
public abstract class ConfirmationInput
{
	public static String __tarsusInterfaceName = "ConfirmationInput";

	/**
	 * A boxed Integer, so it is null until set, and unboxing an unset value throws
	 * NullPointerException.
	 */
	private Integer mUserChoice;
	public Integer getUserChoice() {
		return mUserChoice;
	}
	public void setUserChoice(Integer v) {
		mUserChoice = v;
	}
	private ActionEscapeRequest mActionEscapeRequest;
	public ActionEscapeRequest getActionEscapeRequest() {
		return mActionEscapeRequest;
	}
	public void setActionEscapeRequest(ActionEscapeRequest v) {
		mActionEscapeRequest = v;
	}

	/**
	 * The annotation marks a null choice as wrong, but the compiler still accepts a null Integer
	 * here.
	 */
	public static ConfirmationInput create(@NonNull Integer userChoice)
	{
		return ConfirmationInputImpl.createImpl(userChoice);
	}

	/**
	 * escapeData may be null; the option is required.
	 */
	public static ConfirmationInput createEscapeRequest(@NonNull ActionEscapeOption option, @Nullable JSONObject escapeData)
	{
		return ConfirmationInputImpl.createEscapeRequestImpl(option, escapeData);
	}
};
