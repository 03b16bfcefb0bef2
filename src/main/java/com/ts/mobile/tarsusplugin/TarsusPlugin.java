package com.ts.mobile.tarsusplugin;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.util.PromiseFuture;

import org.json.JSONObject;

/**
 * A plugin the SDK installs by name. initialize registers the plugin's extensions with the host.
 */
public interface TarsusPlugin
{
	String __tarsusInterfaceName = "TarsusPlugin";

	public PluginInfo getPluginInfo();
	public PromiseFuture<Boolean, AuthenticationError> initialize(@NonNull TarsusPluginHost host, @NonNull JSONObject options);
};
