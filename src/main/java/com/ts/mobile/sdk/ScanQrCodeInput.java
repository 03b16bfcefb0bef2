/*
 * Input response that carries a scanned QrCodeResult. ScanQrSession.getScanQrResponse is typed to
 * yield it wrapped in an InputOrControlResponse. createScanQrCodeInput takes the non-null result
 * and delegates to ScanQrCodeInputImpl.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.ScanQrCodeInputImpl;

public abstract class ScanQrCodeInput extends InputResponseType
{
	public static String __tarsusInterfaceName = "ScanQrCodeInput";

	private QrCodeResult mQrCodeResult;
	public QrCodeResult getQrCodeResult() {
		return mQrCodeResult;
	}
	public void setQrCodeResult(QrCodeResult v) {
		mQrCodeResult = v;
	}

	public static ScanQrCodeInput createScanQrCodeInput(@NonNull QrCodeResult qrCodeResult)
	{
		return ScanQrCodeInputImpl.createScanQrCodeInputImpl(qrCodeResult);
	}
};
