/*
 * Checks sign-in with a time-based code typed into the generic text input. A first authenticate
 * provisions a generator, and a generator session then shows its current code. A second
 * authenticate is fed a blank value, then a wrong code, then the code that was read.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.totp

import android.widget.EditText
import android.widget.TextView
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.sdk.ui.R
import com.ts.sdk.ui.controlflow.session.authenticator.generic.TextInputFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSTotpSessionTest {
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")

    @Test
    fun theGeneratorsCodeTypedInSignsIn() {
        // The first use provisions the generator, without a screen.
        assertTrue(UiJobs.outcome(sdk.authenticate("alice", "totp", null, UiJobs.clientContext())) is AuthenticationResult)
        val generator = sdk.startTotpSessionForUser("alice", false, null, UiJobs.clientContext())
        val code = UiJobs.view<TextView>(R.id.ts_totp_tv_code).text.toString()
        UiJobs.back()
        // Going back ends the generator session, which then completes with true.
        assertEquals(true, UiJobs.outcome(generator))

        val future = sdk.authenticate("alice", "totp", null, UiJobs.clientContext())
        UiJobs.fragment<TextInputFragment<*>>()
        val field = UiJobs.view<EditText>(R.id.ts_text_input_et)
        field.setText(" ")
        assertFalse(UiJobs.view<TextView>(R.id.ts_text_input_btn_send).isEnabled)
        // Picks a six-digit value that is sure to differ from the shown code: 111111 when the code
        // is 000000, otherwise 000000.
        field.setText(if (code == "000000") "111111" else "000000")
        UiJobs.click(R.id.ts_text_input_btn_send)
        // After a rejected code, the test expects the intro to be disabled and the field to be
        // cleared for a retry.
        assertFalse(UiJobs.view<TextView>(R.id.toolbarIntro).isEnabled)
        assertEquals("", field.text.toString())
        field.setText(code)
        UiJobs.click(R.id.ts_text_input_btn_send)

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }
}
