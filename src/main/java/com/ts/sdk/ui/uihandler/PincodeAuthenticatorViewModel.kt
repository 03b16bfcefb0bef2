package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.PinInput

/**
 * Displayed to the end-user when PIN code input based authentication is required. Several variations of the view can be
 * received by the end-user when various input action is requested in a given context. Examples of such input action
 * requests might include e.g. a request for registration requires a new PIN code selection or device rooting prompt
 * asks for as stricter PIN code policy to be applied.
 */
interface PincodeAuthenticatorViewModel : AuthenticatorBaseViewModel<PinInput> {
    /**
     * Length for PIN code
     */
    val codeLength: Int
}
