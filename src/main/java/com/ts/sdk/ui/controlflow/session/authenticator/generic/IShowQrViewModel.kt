package com.ts.sdk.ui.controlflow.session.authenticator.generic

/**
 * Interface for view models that provide some basic authenticator UI.
 */
interface IShowQrViewModel {
    /**
     * returns base64 encoded QR image.
     */
    fun base64EncodedImage(): String

    /**
     * Provide when custom QR showed.
     * This method will cause the session to complete.
     */
    fun provideQrComplete()
}
