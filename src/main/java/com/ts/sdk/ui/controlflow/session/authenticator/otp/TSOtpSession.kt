package com.ts.sdk.ui.controlflow.session.authenticator.otp

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.OtpFormat
import com.ts.mobile.sdk.OtpInput
import com.ts.mobile.sdk.OtpTarget
import com.ts.mobile.sdk.UIAuthenticatorSessionOtp
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.base.mvvm.TSTargetsAuthenticatorSession
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.OtpAuthenticatorViewModel

/**
 * TS - OTP UI Implementation of [TSTargetsAuthenticatorSession], using [TSOtpViewModel] and the
 * default OTP fragment.
 *
 * @param possibleTargets the targets the OTP can be sent to
 * @param autoExecutedTarget the target the OTP was already sent to, if any
 */
open class TSOtpSession @JvmOverloads constructor(
    val possibleTargets: List<OtpTarget>,
    val autoExecutedTarget: OtpTarget?,
    fragmentClass: Class<out Fragment> = DefaultUIScreens.AUTHENTICATOR_OTP.defaultClass,
    viewModelClass: Class<out OtpAuthenticatorViewModel> = TSOtpViewModel::class.java
) : TSTargetsAuthenticatorSession<OtpInput, OtpTarget>(fragmentClass, viewModelClass), UIAuthenticatorSessionOtp {

    override val viewModelListener: ViewModelInitializeListener<TSOtpViewModel<*>> by lazy {
        ViewModelInitializeListener<TSOtpViewModel<*>>(this)
    }

    /**
     * A null list counts as an empty one.
     */
    override fun setAvailableTargets(targets: List<OtpTarget>?) {
        viewModelListener.runInViewModel { it.setTargets(targets ?: emptyList()) }
    }

    override fun setGeneratedOtp(format: OtpFormat?, target: OtpTarget?) {
        viewModelListener.runInViewModel { it.setTargetSelected(format, target) }
    }
}
