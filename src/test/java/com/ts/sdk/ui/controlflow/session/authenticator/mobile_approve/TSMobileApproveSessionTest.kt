/*
 * Covers mobile approve. The user picks this device as the target, the screen shows a six-digit
 * code while polling, and an approval from another device completes sign-in. The second test wraps
 * the session by delegation to clear each target's last-access time before the list is built, and
 * expects the row's subtitle to be empty.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve

import android.os.Build
import android.widget.Button
import android.widget.TextView
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.MobileApproveTarget
import com.ts.mobile.sdk.UIAuthenticatorSessionMobileApprove
import com.ts.sdk.ui.R
import com.ts.sdk.ui.controlflow.session.authenticator.generic.TSShowCodeFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.ApprovingDevice
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSMobileApproveSessionTest {
    private val ui = DefaultUIHandler(UiJobs.app)
    private val sdk = UiJobs.sdk(ui, "alice")

    @Test
    fun theApprovalOnTheChosenDeviceSignsIn() {
        val future = sdk.authenticate("alice", "mobile_approve", JSONObject("""{"otp": true}"""), UiJobs.clientContext())

        UiJobs.fragment<TSMultiTargetsSelectionFragment<*, *>>()
        // Continue stays disabled until a target row has been picked.
        assertFalse(UiJobs.view<Button>(R.id.ts_multi_targets_btn_continue).isEnabled)
        // The current device is expected to be listed under its model name.
        UiJobs.clickRow(R.id.ts_gen_rv, Build.MODEL)
        UiJobs.click(R.id.ts_multi_targets_btn_continue)
        UiJobs.fragment<TSShowCodeFragment<*>>()
        val code = UiJobs.view<TextView>(R.id.ts_show_polling_code_tv_message).text.toString()
        assertTrue(code, code.matches(Regex("\\d{6}")))
        repeat(4) { UiJobs.idle() }
        // After idling, the code screen must still be shown, so polling alone has not ended the
        // flow.
        UiJobs.fragment<TSShowCodeFragment<*>>()
        ApprovingDevice.approveAll(sdk, "alice", ui)
        repeat(4) { UiJobs.idle() }

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }

    @Test
    fun aDeviceWithoutALastAccessTimeIsListed() {
        sdk.setUiHandler(object : DefaultUIHandler(UiJobs.app) {
            override fun createMobileApproveAuthSession(title: String, username: String, instructions: String): UIAuthenticatorSessionMobileApprove {
                val session = super.createMobileApproveAuthSession(title, username, instructions)
                return object : UIAuthenticatorSessionMobileApprove by session {
                    override fun setAvailableTargets(targets: MutableList<MobileApproveTarget>?) {
                        // Each target's lastAccessed is cleared before the real session receives
                        // the list; a null list passes through unchanged.
                        targets?.forEach { it.deviceDetails.lastAccessed = null }
                        session.setAvailableTargets(targets)
                    }
                }
            }
        })
        sdk.authenticate("alice", "mobile_approve", JSONObject(), UiJobs.clientContext())

        UiJobs.fragment<TSMultiTargetsSelectionFragment<*, *>>()
        assertEquals("", UiJobs.rowView<TextView>(R.id.ts_gen_rv, Build.MODEL, R.id.ts_authenticator_target_item_tv_subtitle).text.toString())
    }
}
