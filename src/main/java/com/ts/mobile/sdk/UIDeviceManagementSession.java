package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Shows the user's devices; the services rename, remove, refresh and finish.
 */
public interface UIDeviceManagementSession
{
	String __tarsusInterfaceName = "UIDeviceManagementSession";

	public void startSession(@NonNull DeviceManagementSessionServices services, @Nullable PolicyAction action, @Nullable Map<String, Object> clientContext);
	public void endSession();
	public void setSessionDevicesList(@NonNull List<ManagedDevice> devices);
};
