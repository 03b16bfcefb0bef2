/*
 * Sets PIN max_attempts to 1, so one wrong PIN locks the authenticator and the error dialog opens
 * with its recovery options. Choosing "Choose another method" leads to the authenticator selection
 * screen.
 */
package com.ts.sdk.ui.controlflow.promise.ae

import com.ts.sdk.ui.R
import com.ts.sdk.ui.controlflow.promise.sa.TSSelectAuthenticatorFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.sdk.ui.views.PinInputView
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSTSAuthenticatorErrorPromiseTest {

    @Test
    fun theChosenRecoveryOfALockedAuthenticatorRuns() {
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice", "password")
        // With max_attempts 1, the first wrong entry below locks the PIN.
        sdk.authenticate("alice", "pin", JSONObject("""{"pin": {"max_attempts": 1}}"""), UiJobs.clientContext())

        UiJobs.view<PinInputView>(R.id.ts_pin_input).setInput("0000")
        UiJobs.fragment<TSAuthenticatorErrorDialogFragment<*>>()
        // The recovery row is found by its text in the options list.
        UiJobs.clickRow(R.id.ts_view_rv_options, "Choose another method")

        UiJobs.fragment<TSSelectAuthenticatorFragment<*>>()
    }
}
