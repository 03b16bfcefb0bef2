package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

/**
 * Handed by the SDK to UIDeviceManagementSession.startSession. requestRefreshDevices makes the SDK
 * call setSessionDevicesList again.
 */
public interface DeviceManagementSessionServices
{
	String __tarsusInterfaceName = "DeviceManagementSessionServices";

	public UIContext getUiContext();
	public void requestRefreshDevices();
	public void finishSession();
	public PromiseFuture<Boolean, AuthenticationError> removeDevice(@NonNull ManagedDevice device, @Nullable Map<String, Object> clientContext);
	public PromiseFuture<Boolean, AuthenticationError> renameDevice(@NonNull ManagedDevice device, @NonNull String newName, @Nullable Map<String, Object> clientContext);
	/**
	 * Removes this device and then finishes the session.
	 */
	public PromiseFuture<Boolean, AuthenticationError> removeCurrentDeviceAndFinishSession(@Nullable Map<String, Object> clientContext);
};
