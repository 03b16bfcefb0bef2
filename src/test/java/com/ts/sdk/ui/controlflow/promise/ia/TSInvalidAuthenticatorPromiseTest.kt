/*
 * Drives an authentication whose policy first shows an information step and then reports the
 * password authenticator as invalidated. It checks that confirming the invalidation screen leads
 * on to the password screen.
 */
package com.ts.sdk.ui.controlflow.promise.ia

import android.widget.TextView
import com.ts.sdk.ui.R
import com.ts.sdk.ui.controlflow.session.authenticator.password.TSPasswordFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSInvalidAuthenticatorPromiseTest {

    @Test
    fun confirmingAnInvalidatedAuthenticatorRegistersItAgain() {
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice", "password")
        // The invalidation has no action of its own: its screen takes the UI context an earlier step
        // left in the client context.
        sdk.authenticate("alice", "information,invalidated", JSONObject("""{"invalidated": {"authenticator": "password"}}"""),
            UiJobs.clientContext())
        // The positive button dismisses the information step, which is what moves the flow on to
        // the invalidation screen.
        UiJobs.click(R.id.ts_promise_confirmation_btn_positive)

        UiJobs.fragment<TSInvalidAuthenticatorDialogFragment<*>>()
        assertEquals("Password is no longer valid", UiJobs.view<TextView>(R.id.ts_view_tv_title).text.toString())
        // The default call-to-action confirms the invalidation, and the password screen is then
        // expected.
        UiJobs.click(R.id.ts_view_btn_default_cta)

        UiJobs.fragment<TSPasswordFragment<*>>()
    }
}
