package com.ts.cordova.plugin

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.app.ProgressDialog
import android.hardware.fingerprint.FingerprintManager
import android.util.Base64
import android.widget.EditText
import android.widget.TextView
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.sdk.ui.R
import com.ts.sdk.ui.controlflow.promise.confirmation.TSInformationFragment
import com.ts.sdk.ui.controlflow.promise.confirmation.TSRejectionFragment
import com.ts.sdk.ui.views.PinInputView
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager

/**
 * invokePolicy through the Cordova host reaches the plugin's DemoUIHandler overrides and custom
 * sessions, for alice, enrolled (and signed in) through the plugin.
 */
@RunWith(SdkTestRunner::class)
class DemoUIHandlerTest {
    private val host = CordovaHost()

    @Before
    fun enroll() {
        TransmitSDK3CordovaPluginTest.initSdk(host)
        TransmitSDK3CordovaPluginTest.enroll(host, "alice")
    }

    @After
    fun close() = host.close()

    private fun invokePolicy(policy: String, params: String) = host.exec("invokePolicy", policy, JSONObject(params))

    private fun completed(call: CordovaHost.Call): JSONObject {
        val rendezvous = call.result.rendezvous!!
        assertEquals("complete", rendezvous.getString("fn"))
        return rendezvous.getJSONArray("args").getJSONObject(0)
    }

    private fun failed(call: CordovaHost.Call): JSONObject {
        val rendezvous = call.result.rendezvous!!
        assertEquals("completeWithError", rendezvous.getString("fn"))
        return rendezvous.getJSONArray("args").getJSONObject(0)
    }

    /** The plugin's own dialog on screen (not its activity indicator). */
    private fun dialog(): AlertDialog =
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing && it !is ProgressDialog }

    @Test
    fun otpAsksForTheTargetThenTheCodeInDialogs() {
        val call = invokePolicy("otp", """{"targets": [{"description": "+420 777 000 111", "channel": "Sms"},
            {"description": "alice@bank.example", "channel": "Email"}]}""")

        assertEquals("Targets Test++", shadowOf(dialog()).title)
        shadowOf(dialog()).clickOnItem(1)
        host.idle()
        assertEquals("Email: alice@bank.example", shadowOf(dialog()).title)
        val sent = shadowOf(UiJobs.app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        (shadowOf(dialog()).view as EditText).setText(sent.extras.getCharSequence(Notification.EXTRA_TEXT))
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.idle()

        assertEquals("otp", completed(call).getString("journeyName"))
    }

    @Test
    fun scanQrTakesThePreScannedString() {
        assertEquals("OK", host.exec("setPreScannedQRString", "session-42").result.status)
        val code = Base64.encodeToString("session-42".toByteArray(), Base64.NO_WRAP)
        val call = invokePolicy("scan_qr", """{"qr_code": "$code"}""")

        assertEquals(code, completed(call).getJSONObject("data").getString("scan_qr"))
    }

    @Test
    fun informationIsShownByTheCustomPromise() {
        val call = invokePolicy("information", """{"title": "Maintenance", "text": "Tonight from 22:00", "button": "Got it"}""")

        UiJobs.fragment<TSInformationFragment<*>>()
        assertEquals("Tonight from 22:00", UiJobs.view<TextView>(R.id.ts_promise_confirmation_tv_content).text.toString())
        assertEquals("Got it", UiJobs.view<TextView>(R.id.ts_promise_confirmation_btn_positive).text.toString())
        UiJobs.click(R.id.ts_promise_confirmation_btn_positive)
        host.idle()

        completed(call)
    }

    @Test
    fun fingerprintIsAskedAgainAfterAWrongFinger() {
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(UiJobs.app.getSystemService(FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true)
        fingerprints.setDefaultFingerprints(1)
        val call = invokePolicy("fingerprint", "{}")

        fingerprints.authenticationFails()
        host.idle()
        assertTrue(call.results.isEmpty())
        fingerprints.authenticationSucceeds()
        host.idle()

        completed(call)
    }

    @Test
    fun aPolicyRejectionEndsTheFlowWithoutAScreen() {
        val call = invokePolicy("rejection", """{"title": "Blocked", "text": "Too many attempts"}""")

        val error = failed(call)
        assertEquals(AuthenticationErrorCode.PolicyRejection.ordinal, error.getInt("code"))
        assertTrue(UiJobs.fragments().none { it is TSRejectionFragment<*> })
    }

    @Test
    fun aRedirectRunsThePolicyItNames() {
        val call = invokePolicy("redirect", """{"redirect": {"policy": "information"}, "information": {"text": "Redirected"}}""")

        assertEquals("Redirected", UiJobs.view<TextView>(R.id.ts_promise_confirmation_tv_content).text.toString())
        UiJobs.click(R.id.ts_promise_confirmation_btn_positive)
        host.idle()

        assertEquals("redirect", completed(call).getString("journeyName"))
    }

    @Test
    fun anApprovalsSessionForAPushedRequestApprovesThePendingOne() {
        invokePolicy("ticket_wait", """{"title": "Sign in on the web"}""")

        val call = host.exec("startApprovalsSession", JSONObject().put("user_id", "alice"), "alice")
        // Approving takes alice's PIN.
        UiJobs.view<PinInputView>(R.id.ts_pin_input).setInput(UiJobs.PIN)
        host.idle()

        assertEquals("OK", call.result.status)
        assertEquals("", host.exec("getLastError").result.message)
        host.exec("startApprovalsSession", JSONObject().put("user_id", "alice"), "alice")
        assertEquals("IncorrectApproval", host.exec("getLastError").result.message)
    }
}
