/*
 * Checks the password screen: input made only of spaces is rejected with the too-short error in
 * the toolbar intro, and the correct password then completes authentication.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.password

import android.widget.EditText
import android.widget.TextView
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSPasswordSessionTest {
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice", "password")

    @Test
    fun theTypedPasswordSignsIn() {
        val future = sdk.authenticate("alice", "password", null, UiJobs.clientContext())

        UiJobs.view<EditText>(R.id.ts_input_et).setText("   ")
        UiJobs.click(R.id.ts_input_btn_send)
        assertEquals(UiJobs.app.getString(R.string.ts_authenticator_password_error_too_short),
            UiJobs.view<TextView>(R.id.toolbarIntro).text.toString())

        // The same field is reused after the error; setText replaces the spaces rather than adding
        // to them.
        UiJobs.view<EditText>(R.id.ts_input_et).setText(UiJobs.PASSWORD)
        UiJobs.click(R.id.ts_input_btn_send)

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }
}
