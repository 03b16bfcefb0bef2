/*
 * View model for the QR scan step. It exposes the promise's expected format, shows the promise's
 * instructions as introductions on start, and turns a scanned string, a cancel or an escape into
 * an InputOrControlResponse. That response completes the TSScanQrPromise.
 */
package com.ts.sdk.ui.controlflow.promise.scan.qr

import com.ts.mobile.sdk.ActionEscapeOption
import com.ts.mobile.sdk.ControlRequest
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.QrCodeFormat
import com.ts.mobile.sdk.QrCodeResult
import com.ts.mobile.sdk.ScanQrCodeInput
import com.ts.sdk.ui.base.mvvm.TSViewModelWithEscapeOptions
import com.ts.sdk.ui.uihandler.ScanQRActionViewModel
import org.json.JSONObject

internal open class TSScanQrViewModel<Session : TSScanQrPromise> :
    TSViewModelWithEscapeOptions<Session>(), ScanQRActionViewModel {

    override val qrFormat: QrCodeFormat
        get() = session.qrCodeFormat

    override fun onStart() {
        super.onStart()
        introductionsMutableObserver.setUpdateValue(session.instructions)
    }

    override fun provideInput(input: String) {
        // The scanned text is tagged with the format the promise asked for, not a format detected
        // from the code.
        val qrCodeResult = QrCodeResult.createQrCodeResult(input, qrFormat)
        val inputToCodeInput = ScanQrCodeInput.createScanQrCodeInput(qrCodeResult)
        session.complete(InputOrControlResponse.createInputResponse(inputToCodeInput))
    }

    override fun provideCancel() {
        // Cancel is reported as a CancelAuthenticator control request, not as an input.
        val controlRequest =
            ControlRequest.create(ControlRequestType.CancelAuthenticator)
        session.complete(InputOrControlResponse.createControlResponse(controlRequest))
    }

    override fun provideEscapeOption(opt: ActionEscapeOption) {
        // The escape is sent with an empty JSON parameter object.
        session.complete(InputOrControlResponse.createEscapeResponse(opt, JSONObject()))
    }
}
