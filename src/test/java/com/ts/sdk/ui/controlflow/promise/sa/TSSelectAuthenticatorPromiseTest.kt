/*
 * Checks the authenticator selection screen for a policy that offers password and PIN when
 * password isn't registered. Choosing the registered PIN row leads to the PIN screen and completes
 * sign-in, and pressing back on the selection screen cancels with UserCanceled.
 */
package com.ts.sdk.ui.controlflow.promise.sa

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.sdk.ui.R
import com.ts.sdk.ui.controlflow.session.authenticator.pincode.TSPincodeFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.sdk.ui.views.PinInputView
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSSelectAuthenticatorPromiseTest {
    /**
     * Both tests share this SDK and the policy parameters, whose two authenticators appear as rows
     * found by their labels.
     */
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")
    private val params = JSONObject("""{"authenticators": ["password", "pin"]}""")

    @Test
    fun theChosenAuthenticatorSignsIn() {
        val future = sdk.authenticate("alice", "select", params, UiJobs.clientContext())

        // Password isn't registered: its row can't be chosen.
        UiJobs.clickRow(R.id.ts_gen_rv, "Password")
        // The selection screen is still shown after the password row is clicked, so that click had
        // no effect.
        UiJobs.fragment<TSSelectAuthenticatorFragment<*>>()
        UiJobs.clickRow(R.id.ts_gen_rv, "PIN")
        UiJobs.fragment<TSPincodeFragment<*>>()
        // Setting the full known PIN on the input is enough to submit; no button is clicked.
        UiJobs.view<PinInputView>(R.id.ts_pin_input).setInput(UiJobs.PIN)

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }

    @Test
    fun backAbortsTheSelection() {
        val future = sdk.authenticate("alice", "select", params, UiJobs.clientContext())

        UiJobs.fragment<TSSelectAuthenticatorFragment<*>>()
        UiJobs.back()

        // Back settles the future with an AuthenticationError instead of leaving it pending.
        assertEquals(AuthenticationErrorCode.UserCanceled, (UiJobs.outcome(future) as AuthenticationError).errorCode)
    }
}
