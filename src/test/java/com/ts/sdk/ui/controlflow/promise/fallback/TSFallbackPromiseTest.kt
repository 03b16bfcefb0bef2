/*
 * Cancels the PIN screen with the toolbar back button and checks what follows. With a fallback
 * step in the policy, the fallback dialog appears and choosing it opens the password screen. With
 * only "pin" in the policy, the authenticator selection screen follows instead.
 */
package com.ts.sdk.ui.controlflow.promise.fallback

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.controlflow.promise.sa.TSSelectAuthenticatorFragment
import com.ts.sdk.ui.controlflow.session.authenticator.password.TSPasswordFragment
import com.ts.sdk.ui.controlflow.session.authenticator.pincode.TSPincodeFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.junit.Test
import org.junit.runner.RunWith

/** Cancelling an authenticator: the fallback actions, or else the cancellation option. */
@RunWith(SdkTestRunner::class)
class TSFallbackPromiseTest {

    @Test
    fun theChosenFallbackRuns() {
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")
        // The policy lists the fallback step between the PIN and password steps.
        sdk.authenticate("alice", "pin,fallback,password", null, UiJobs.clientContext())

        // A toolbar back press cancels the PIN step; the next screen is looked up only after
        // UiJobs.idle.
        UiJobs.fragment<TSPincodeFragment<*>>().onBackPressed(TSView.BackClickType.Toolbar)
        UiJobs.idle()
        UiJobs.fragment<TSFallbackDialogFragment>()
        UiJobs.clickRow(R.id.ts_view_rv_options, "Use the fallback")

        UiJobs.fragment<TSPasswordFragment<*>>()
    }

    @Test
    fun cancellingWithoutFallbackOffersTheOtherMethods() {
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice", "password")
        // This policy has no fallback step, so cancelling falls back to choosing another method.
        sdk.authenticate("alice", "pin", null, UiJobs.clientContext())

        UiJobs.fragment<TSPincodeFragment<*>>().onBackPressed(TSView.BackClickType.Toolbar)
        UiJobs.idle()

        UiJobs.fragment<TSSelectAuthenticatorFragment<*>>()
    }
}
