/*
 * Handles TOTP authentication by forwarding target lists to the view model and storing the
 * challenge it receives. setChallenge only keeps the challenge in currentChallenge and does not
 * pass it to the view model.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.totp

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.TotpChallenge
import com.ts.mobile.sdk.TotpInput
import com.ts.mobile.sdk.TotpTarget
import com.ts.mobile.sdk.UIAuthenticatorSessionTotp
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.base.mvvm.TSTargetsAuthenticatorSession
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TotpAuthenticatorViewModel

open class TSTotpSession constructor(
    fragmentClass: Class<out Fragment> = DefaultUIScreens.AUTHENTICATOR_TOTP.defaultClass,
    viewModelClass: Class<out TotpAuthenticatorViewModel> = TSTotpViewModel::class.java
) : TSTargetsAuthenticatorSession<TotpInput, TotpTarget>(fragmentClass, viewModelClass), UIAuthenticatorSessionTotp {

    /**
     * Typed to TSTotpViewModel so that the callbacks below can call its target setters.
     */
    override val viewModelListener: ViewModelInitializeListener<TSTotpViewModel<*>> =
            ViewModelInitializeListener(this)

    /**
     * A null list is ignored, and the view model keeps the targets it already holds.
     */
    override fun setTargetDevices(targetDevices: List<TotpTarget>?) {
        if (targetDevices != null) {
            viewModelListener.runInViewModel { it.setSelectedTargets(targetDevices) }
        }
    }

    override fun setAvailableTargets(availableTargets: List<TotpTarget>?) {
        if (availableTargets != null) {
            viewModelListener.runInViewModel { vm -> vm.setAvailableTargets(availableTargets) }
        }
    }

    /**
     * Holds the most recent challenge passed in, including null.
     */
    var currentChallenge: TotpChallenge? = null

    override fun setChallenge(challenge: TotpChallenge?) { currentChallenge = challenge }
}
