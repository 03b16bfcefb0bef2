package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Styles and texts for the screens of a policy action. getString and formatString return null for
 * a key they don't know.
 */
public interface UIContext
{
	String __tarsusInterfaceName = "UIContext";

	public UIStyle getStyle(@NonNull List<String> tags);
	public String getString(@NonNull String key);
	public String formatString(@NonNull String key, @NonNull List<String> args);
};
