package com.ts.mobile.tarsusplugin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.UIFormSession;

import org.json.JSONObject;

/**
 * Extension for forms. The SDK asks its form extensions before the UI handler; null leaves the
 * form to the next one.
 */
public interface FormExtensionPoint
{
	String __tarsusInterfaceName = "FormExtensionPoint";

	@Nullable
	public UIFormSession createFormSession(@NonNull String formType, @NonNull JSONObject formData);
};
