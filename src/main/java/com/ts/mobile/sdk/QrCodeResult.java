/*
 * A scanned QR code as text, together with its format. createQrCodeResult takes both, neither of
 * which may be null, and delegates to QrCodeResultImpl. ScanQrCodeInput wraps one of these as the
 * answer to a scan request.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.QrCodeResultImpl;

public abstract class QrCodeResult
{
	public static String __tarsusInterfaceName = "QrCodeResult";

	private String mQrCode;
	public String getQrCode() {
		return mQrCode;
	}
	public void setQrCode(String v) {
		mQrCode = v;
	}
	private QrCodeFormat mQrCodeFormat;
	public QrCodeFormat getQrCodeFormat() {
		return mQrCodeFormat;
	}
	public void setQrCodeFormat(QrCodeFormat v) {
		mQrCodeFormat = v;
	}

	public static QrCodeResult createQrCodeResult(@NonNull String qrCode, @NonNull QrCodeFormat qrCodeFormat)
	{
		return QrCodeResultImpl.createQrCodeResultImpl(qrCode, qrCodeFormat);
	}
};
