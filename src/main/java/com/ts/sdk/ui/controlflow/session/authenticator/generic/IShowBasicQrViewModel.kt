package com.ts.sdk.ui.controlflow.session.authenticator.generic

/**
 * Interface for view models that provide some basic authenticator UI.
 */
interface IShowBasicQrViewModel {
    /**
     * returns base64 encoded QR image.
     */
    val base64EncodedImage: String?
}
