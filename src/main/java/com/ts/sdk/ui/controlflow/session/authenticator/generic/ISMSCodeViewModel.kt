package com.ts.sdk.ui.controlflow.session.authenticator.generic

/**
 * Interface for view models that provide SMS authenticator
 */
interface ISMSCodeViewModel {
    /**
     * When SMS received and a code extracted from sms.
     */
    fun onNewSmsOtpCode(code: String)

    /**
     * When any new SMS received.
     */
    fun onNewSms(message: String) = Unit
}
