package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.QrCodeFormat

/**
 * Displayed to the end-user in scenarios where QR code based authentication is involved in the given context. Several
 * variations of the view model show can be received to the end-user before an OTP format has been selected from
 * the available options<br/> e.g. With default views, it might involve <br/>
 * a) Completely self managed QR code processing <br/>
 * b) QR code processing from the image gallery / file <br/>
 * c) QR code processing from clipboard
 */
interface ScanQRViewModel : BaseViewModel {
    /**
     * The current input QR-format. Initial QR-format might depend on the context and is at your service to define.
     */
    val qrFormat: QrCodeFormat

    /**
     * Provides input feedback for the received input
     * @param input Received QR content
     */
    fun provideInput(input: String)
}
