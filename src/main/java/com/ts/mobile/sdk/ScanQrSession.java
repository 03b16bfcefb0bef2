package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

/**
 * Scans QR codes for a policy step. Unlike authenticator sessions, startSession takes the client
 * context first.
 */
public interface ScanQrSession
{
	String __tarsusInterfaceName = "ScanQrSession";

	public void startSession(@Nullable Map<String, Object> clientContext, @Nullable PolicyAction action);
	public void endSession();
	public PromiseFuture<InputOrControlResponse<ScanQrCodeInput>, Void> getScanQrResponse(@NonNull String instructions, @NonNull QrCodeFormat qrCodeFormat);
};
