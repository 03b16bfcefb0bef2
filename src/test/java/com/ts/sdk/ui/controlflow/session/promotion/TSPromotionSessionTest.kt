/*
 * Runs the promotion policy offering password and pattern. An introduction screen shows the given
 * text, and its continue button opens the list of offered authenticators. From that list, choosing
 * one opens its registration, while skip ends the flow with a result.
 */
package com.ts.sdk.ui.controlflow.session.promotion

import android.widget.TextView
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.sdk.ui.R
import com.ts.sdk.ui.controlflow.session.authenticator.password.TSPasswordFragment
import com.ts.sdk.ui.controlflow.session.promotion.introduction.TSPromotionIntroductionFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSPromotionSessionTest {
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")
    /**
     * The introduction shows these texts. The authenticators entry names the methods offered in
     * the list.
     */
    private val params = JSONObject("""{"title": "Sign in faster", "text": "Add a method", "continue": "Add", "cancel": "Later",
        "authenticators": ["password", "pattern"]}""")

    @Test
    fun theChosenAuthenticatorIsRegistered() {
        sdk.authenticate("alice", "promotion", params, UiJobs.clientContext())

        UiJobs.fragment<TSPromotionIntroductionFragment<*>>()
        assertEquals("Add a method", UiJobs.view<TextView>(R.id.ts_session_promotion_tv_content).text.toString())
        UiJobs.click(R.id.ts_session_promotion_btn_continue)
        UiJobs.fragment<TSPromotionFragment<*>>()
        // Choosing Password must open the password registration screen.
        UiJobs.clickRow(R.id.ts_session_promotion_rv, "Password")

        UiJobs.fragment<TSPasswordFragment<*>>()
    }

    @Test
    fun skippingTheOfferGoesOn() {
        val future = sdk.authenticate("alice", "promotion", params, UiJobs.clientContext())

        UiJobs.click(R.id.ts_session_promotion_btn_continue)
        UiJobs.fragment<TSPromotionFragment<*>>()
        // Skipping still completes the flow with a result, not an error.
        UiJobs.click(R.id.ts_session_promotion_btn_skip)

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }
}
