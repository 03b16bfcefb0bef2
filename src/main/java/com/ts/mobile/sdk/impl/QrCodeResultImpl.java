/*
 * Builds a QrCodeResult from a scanned code's text and its format, and createQrCodeResultImpl sets
 * both on a new object before returning it.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.QrCodeFormat;
import com.ts.mobile.sdk.QrCodeResult;

public class QrCodeResultImpl extends QrCodeResult {
    public static QrCodeResult createQrCodeResultImpl(@NonNull String qrCode, @NonNull QrCodeFormat qrCodeFormat) {
        QrCodeResultImpl result = new QrCodeResultImpl();
        result.setQrCode(qrCode);
        result.setQrCodeFormat(qrCodeFormat);
        return result;
    }
}
