package com.ts.mobile.tarsusplugin;

import androidx.annotation.NonNull;

/**
 * The SDK as a plugin sees it while initializing.
 */
public interface TarsusPluginHost
{
	String __tarsusInterfaceName = "TarsusPluginHost";

	/**
	 * Adds extension to the extension point of that name; for forms, a FormExtensionPoint.
	 */
	public void extend(@NonNull String extensionPointName, @NonNull Object extension);
};
