/*
 * Hands out form sessions for form data that DynamicForm recognizes as a dynamic form, building a
 * TSDynamicFormSession from the form type and the data.
 */
package com.ts.mobile.plugins.form.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.plugins.form.settings.data.DynamicForm;
import com.ts.mobile.plugins.form.settings.session.TSDynamicFormSession;
import com.ts.mobile.sdk.UIFormSession;
import com.ts.mobile.tarsusplugin.FormExtensionPoint;

import org.json.JSONObject;

public class FormSettingsExtension implements FormExtensionPoint
{
	@Nullable
	@Override
	public UIFormSession createFormSession(@NonNull String formType, @NonNull JSONObject formData)
	{
		if (DynamicForm.isDynamicForm(formData)) {
			return new TSDynamicFormSession(formType, formData);
		}
		// Any other form data gets null, so this extension creates no session for it.
		return null;
	}
}
