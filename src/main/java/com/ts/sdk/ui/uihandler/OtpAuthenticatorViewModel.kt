package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.OtpFormat
import com.ts.mobile.sdk.OtpInput
import com.ts.mobile.sdk.OtpTarget

/**
 * Displayed to the end-user in scenarios where one-time password based authentication is involved in the given
 * context. Several variations of the view model's show can be received by the end-user before an OTP format has been
 * selected from the available options<br/> e.g. With default views, it might involve <br/>
 * a) Numeric OTP <br/>
 * b) Alphanumeric OTP <br/>
 *
 * With default views, there might be multiple targets to switch for the end-users to use. These targets might include
 * but are not limited to <br/>
 * a) SMS, <br/>
 * b) e-mail, <br/>
 * c) QR code
 */
interface OtpAuthenticatorViewModel : TargetBasedAuthenticatorBaseViewModel<OtpInput, OtpTarget>,
    BaseViewModelWithStates<OtpAuthenticatorViewModel.State> {
    /**
     * The current targets selected destination. Initial target type might depend on the context and is at your service
     * to define.
     */
    val selectedTarget: TSDOtpTarget<OtpFormat, OtpTarget>?

    /**
     * Provides a request for a resend OTP request
     */
    fun requestResendCode()

    /**
     * Specific states to be elaborated for OTP based interface
     */
    enum class State {
        /** Target selection state which is the initial state **/
        TARGETS,

        /** Numeric entry **/
        NUMERIC,

        /** QR code processing **/
        QR,

        /** External initiation **/
        EXTERNAL
    }
}
