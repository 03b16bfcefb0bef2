/*
 * Describes the dynamic-forms plugin and installs it. getPluginInfo reports the name, API level 0
 * and version 1.0.0. initialize registers a FormSettingsExtension with the host under this
 * package's name and then completes its future with true.
 */
package com.ts.mobile.plugins.form.settings;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusplugin.PluginInfo;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.mobile.tarsusplugin.TarsusPluginHost;
import com.ts.mobile.tarsusplugin.impl.PluginInfoImpl;

import org.json.JSONObject;

public class FormSettingsPlugin implements TarsusPlugin
{
	@Override
	public PluginInfo getPluginInfo() {
		PluginInfo pluginInfo = new PluginInfoImpl();
		pluginInfo.setPluginName("dynamic-forms");
		pluginInfo.setRequiredPluginApiLevel(0);
		pluginInfo.setVersionMinor(0);
		pluginInfo.setVersionMajor(1);
		pluginInfo.setVersionPatch(0);
		return pluginInfo;
	}

	@Override
	public PromiseFuture<Boolean, AuthenticationError> initialize(@NonNull TarsusPluginHost tarsusHost, @NonNull JSONObject options) {
		PromiseFuture<Boolean, AuthenticationError> future = new PromiseFuture<>();
		// The extension is registered before the future completes, and the shown code never
		// completes the future with an error.
		tarsusHost.extend("com.ts.mobile.plugins.form.settings", new FormSettingsExtension());
		future.complete(true);
		return future;
	}
}
