/*
 * Two static factories, both delegating to FormInputImpl, build either a cancellation or a
 * submission of a form.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.FormInputImpl;

import org.json.JSONObject;

/**
 * The submitted form values; a cancellation request carries none.
 */
public abstract class FormInput
{
	public static String __tarsusInterfaceName = "FormInput";

	private JSONObject mFormInput;
	public JSONObject getFormInput() {
		return mFormInput;
	}
	public void setFormInput(JSONObject v) {
		mFormInput = v;
	}

	public static FormInput createFormCancellationRequest()
	{
		return FormInputImpl.createFormCancellationRequestImpl();
	}

	/**
	 * formInput must not be null; a caller with nothing to submit uses the cancellation factory
	 * instead.
	 */
	public static FormInput createFormInputSubmissionRequest(@NonNull JSONObject formInput)
	{
		return FormInputImpl.createFormInputSubmissionRequestImpl(formInput);
	}
};
