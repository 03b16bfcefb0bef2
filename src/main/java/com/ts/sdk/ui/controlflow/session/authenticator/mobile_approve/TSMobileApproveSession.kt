/*
 * Receives the core SDK's mobile-approve session callbacks and forwards them to the mobile-approve
 * view model. Every call goes through viewModelListener.runInViewModel, so each one reaches the
 * view model only through that listener. The default fragment and view model classes come from the
 * mobile-approve screen entry and TSMobileApproveViewModel.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.MobileApproveInput
import com.ts.mobile.sdk.MobileApproveOtp
import com.ts.mobile.sdk.MobileApproveTarget
import com.ts.mobile.sdk.UIAuthenticatorSessionMobileApprove
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.base.mvvm.TSTargetsAuthenticatorSession
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.MobileApproveAuthenticatorViewModel

import timber.log.Timber

/**
 * MobileApprove journey action to be called by core
 * @param instructions string to be displayed as instruction for this journey
 */

open class TSMobileApproveSession (val instructions: String,
    fragmentClass: Class<out Fragment> = DefaultUIScreens.AUTHENTICATOR_MOBILE_APPROVE.defaultClass,
    viewModelClass: Class<out MobileApproveAuthenticatorViewModel> = TSMobileApproveViewModel::class.java
)
:TSTargetsAuthenticatorSession<MobileApproveInput, MobileApproveTarget>(fragmentClass, viewModelClass),
    UIAuthenticatorSessionMobileApprove
{
    override val viewModelListener = ViewModelInitializeListener<TSMobileApproveViewModel<*>>(this)

    override fun setAvailableTargets(targets: MutableList<MobileApproveTarget>?) {
        Timber.d("setAvailableTargets, targets size = ${targets?.size ?: "listIsNull"}")
        // A null target list is only logged, and the view model is not called.
        targets?.let { list ->viewModelListener.runInViewModel { it.setAvailableTargets(list) }}
    }

    override fun setCreatedApprovalInfo(targets: MutableList<MobileApproveTarget>?, otp: MobileApproveOtp?) {
        Timber.d("setCreatedApprovalInfo, targets =  ${targets?.size ?: "listIsNull"} , otp = ${otp?.value ?: "is null"}")
        // Unlike setAvailableTargets, this passes null targets or a null otp on to
        // setSelectedTargets unchanged.
        viewModelListener.runInViewModel { it.setSelectedTargets(targets, otp) }
    }

    override fun endSession() {
        super.endSession()
        // Polling is stopped after the base teardown, so the ticket wait ends together with the
        // session.
        viewModelListener.runInViewModel { it.stopPolling() }
    }
}
