package com.ts.sdk.ui.controlflow.session.authenticator.pincode

import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.PinInput
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorSession
import com.ts.sdk.ui.uihandler.PincodeAuthenticatorViewModel

/**
 * The default PIN code authenticator session
 *
 * This session is used for PIN code related flow in both registration or verification mode.
 *
 * @property pinLength set the PIN length.
 * @see TSAuthenticatorSession
 */
open class TSPincodeSession(
    val pinLength: Int,
    fragmentClass: Class<out Fragment> = TSPincodeFragment::class.java,
    viewModelClass: Class<out PincodeAuthenticatorViewModel> = TSPincodeViewModel::class.java,
) :
    TSAuthenticatorSession<PinInput>(fragmentClass, viewModelClass)
