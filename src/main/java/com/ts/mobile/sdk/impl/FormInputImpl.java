/*
 * Builds form inputs. A submission carries the form's JSON object, while a cancellation is a new
 * instance with no form input set.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.FormInput;

import org.json.JSONObject;

public class FormInputImpl extends FormInput {
    public static FormInput createFormCancellationRequestImpl() {
        return new FormInputImpl();
    }

    public static FormInput createFormInputSubmissionRequestImpl(@NonNull JSONObject formInput) {
        FormInputImpl input = new FormInputImpl();
        input.setFormInput(formInput);
        return input;
    }
}
