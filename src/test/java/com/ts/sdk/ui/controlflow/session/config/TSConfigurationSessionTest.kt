/*
 * Covers the authenticator configuration screen: registering, unregistering and choosing the
 * default authenticator. Each case is checked by what a later flow or a reopened screen shows. A
 * separate case checks that the default tag view leaves its tag list unchanged. Rows in the
 * ts_gen_rv list are found by their text; clickInRow presses a button inside a row, while clickRow
 * taps the row itself.
 */
package com.ts.sdk.ui.controlflow.session.config

import android.view.View
import android.widget.EditText
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.UIContextSerializable
import com.ts.sdk.ui.controlflow.promise.sa.TSSelectAuthenticatorFragment
import com.ts.sdk.ui.controlflow.session.authenticator.password.TSPasswordFragment
import com.ts.sdk.ui.controlflow.session.authenticator.pincode.TSPincodeFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.views.DefaultTagTextView
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSConfigurationSessionTest {

    private fun clickInRow(text: String, id: Int) {
        // Idling runs the work the click posts, so the next screen is up before the caller looks
        // for it.
        UiJobs.rowView<View>(R.id.ts_gen_rv, text, id).performClick()
        UiJobs.idle()
    }

    @Test
    fun aRegisteredAuthenticatorIsOffered() {
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")
        sdk.startAuthenticationConfiguration(UiJobs.clientContext())

        clickInRow("Password", R.id.ts_config_item_btn_action_register)
        UiJobs.fragment<TSPasswordFragment<*>>()
        UiJobs.view<EditText>(R.id.ts_input_et).setText(UiJobs.PASSWORD)
        // Registration asks for the password twice, so both fields get the same value.
        UiJobs.view<EditText>(R.id.ts_input_et_verify).setText(UiJobs.PASSWORD)
        UiJobs.click(R.id.ts_input_btn_send)

        // With no policy given, the test expects a screen for choosing among authenticators once
        // password is registered.
        sdk.authenticate("alice", null, null, UiJobs.clientContext())
        UiJobs.fragment<TSSelectAuthenticatorFragment<*>>()
    }

    @Test
    fun anUnregisteredAuthenticatorIsNoLongerOffered() {
        // This user starts with password registered. After it is unregistered, the test expects
        // sign-in to go straight to the PIN screen.
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice", "password")
        sdk.startAuthenticationConfiguration(UiJobs.clientContext())

        clickInRow("Password", R.id.ts_config_item_btn_action_unregister)
        // The second button of the confirmation dialog confirms the unregistration.
        UiJobs.click(R.id.ts_view_btn_second_cta)

        sdk.authenticate("alice", null, null, UiJobs.clientContext())
        UiJobs.fragment<TSPincodeFragment<*>>()
    }

    @Test
    fun aTappedRegisteredAuthenticatorBecomesTheDefault() {
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice", "password")
        sdk.startAuthenticationConfiguration(UiJobs.clientContext())

        // Tapping the row itself, not one of its buttons, makes that authenticator the default.
        UiJobs.clickRow(R.id.ts_gen_rv, "Password")

        // Reopening the screen must show the default indicator only on the new default.
        sdk.startAuthenticationConfiguration(UiJobs.clientContext())
        UiJobs.idle()
        assertEquals(View.VISIBLE, UiJobs.rowView<View>(R.id.ts_gen_rv, "Password", R.id.ts_config_item_default_indicator).visibility)
        assertEquals(View.GONE, UiJobs.rowView<View>(R.id.ts_gen_rv, "PIN", R.id.ts_config_item_default_indicator).visibility)
    }

    @Test
    fun theDefaultTagLeavesTheTagsItIsGivenAsTheyAre() {
        val defaultTag = DefaultTagTextView(UiJobs.app)
        val style = StyleBundle(UIContextSerializable(), DefaultUIScreens.CONFIGURATION)
        val tags = mutableListOf("row")

        defaultTag.applyStyleBundle(style, tags)
        defaultTag.applyStyleBundle(style, tags)
        // The same list is styled twice, then a read-only listOf list is styled. Any add to that
        // list would throw, so the test also fails if the method writes to its input.
        defaultTag.applyStyleBundle(style, listOf("row"))

        assertEquals(listOf("row"), tags)
    }
}
