/*
 * Stores the client and action contexts handed in at session start and hands them to each
 * TSScanQrPromise created for a scan request, along with that request's instructions and QR
 * format. endSession does nothing, so the stored contexts remain after the session ends.
 */
package com.ts.sdk.ui.controlflow.promise.scan.qr

import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.QrCodeFormat
import com.ts.mobile.sdk.ScanQrCodeInput
import com.ts.mobile.sdk.ScanQrSession
import com.ts.mobile.sdk.util.PromiseFuture

open class TSScanQRSession : ScanQrSession {
    var mClientContext: Map<String, Any?>? = null
    var mActionContext: PolicyAction? = null

    override fun startSession(clientContext: Map<String, Any?>?, actionContext: PolicyAction?) {
        mClientContext = clientContext
        mActionContext = actionContext
    }

    override fun getScanQrResponse(
        instructions: String,
        qrCodeFormat: QrCodeFormat
    ): PromiseFuture<InputOrControlResponse<ScanQrCodeInput>, Void> {
        // If this is called before startSession, both contexts passed to the promise are null.
        return TSScanQrPromise(
            mActionContext,
            mClientContext,
            instructions,
            qrCodeFormat
        )
    }

    override fun endSession() {

    }
}
