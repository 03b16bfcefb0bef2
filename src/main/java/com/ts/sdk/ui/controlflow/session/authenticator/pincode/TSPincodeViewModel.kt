package com.ts.sdk.ui.controlflow.session.authenticator.pincode

import com.ts.mobile.sdk.PinInput
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.PincodeAuthenticatorViewModel

/**
 * The viewModel for PIN code related session
 *
 * @Property codeLength provide the PIN length which can be override.
 * @see TSAuthenticatorViewModel
 */
open class TSPincodeViewModel<Session : TSPincodeSession> : TSAuthenticatorViewModel<PinInput, Session>(), PincodeAuthenticatorViewModel {
    /**
     * This is read from the session on every access, so a subclass of the session decides the
     * length.
     */
    override val codeLength: Int
        get() = session.pinLength
}
