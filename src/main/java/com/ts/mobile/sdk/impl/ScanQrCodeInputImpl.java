/*
 * Wraps a QrCodeResult in a new ScanQrCodeInput, so a finished scan outcome can be passed on as
 * the input object.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.QrCodeResult;
import com.ts.mobile.sdk.ScanQrCodeInput;

public class ScanQrCodeInputImpl extends ScanQrCodeInput {
    public static ScanQrCodeInput createScanQrCodeInputImpl(@NonNull QrCodeResult qrCodeResult) {
        ScanQrCodeInputImpl input = new ScanQrCodeInputImpl();
        input.setQrCodeResult(qrCodeResult);
        return input;
    }
}
