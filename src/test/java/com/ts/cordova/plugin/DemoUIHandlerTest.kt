/*
 * Drives policies through the plugin's Cordova host and checks how the plugin's UI handler and
 * custom sessions answer. Each test gets a fresh host, and @Before runs initSdk and then enrolls
 * alice on it. A test starts a policy with exec and acts on the Robolectric-shadowed dialogs,
 * fragments, notifications or fingerprint manager. It calls host.idle() after each action so the
 * posted work reaches the session, then reads the outcome from the call's rendezvous result. Some
 * tests build CustomOtpSession, CustomQrSessionSimple or CustomApprovalSession directly and read
 * their futures with TestSdk.outcome instead of going through the host.
 */
package com.ts.cordova.plugin

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.app.ProgressDialog
import android.hardware.fingerprint.FingerprintManager
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ts.mobile.sdk.ApprovalManagementSessionServices
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.ManagedMobileApproval
import com.ts.mobile.sdk.MobileApproval
import com.ts.mobile.sdk.MobileApprovalStatus
import com.ts.mobile.sdk.OtpFormatQr
import com.ts.mobile.sdk.OtpInput
import com.ts.mobile.sdk.OtpInputOtpSubmission
import com.ts.mobile.sdk.OtpTarget
import com.ts.mobile.sdk.QrCodeFormat
import com.ts.mobile.sdk.QrCodeResult
import com.ts.mobile.sdk.ScanQrCodeInput
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput
import com.ts.mobile.sdk.UIContext
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.controlflow.promise.confirmation.TSInformationFragment
import com.ts.sdk.ui.controlflow.promise.confirmation.TSRejectionFragment
import com.ts.sdk.ui.views.PinInputView
import com.ts.sdk.ui.views.QrScannerView
import com.ts.test.SdkTestRunner
import com.ts.test.TestSdk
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
import java.util.Date

/**
 * invokePolicy through the Cordova host reaches the plugin's DemoUIHandler overrides and custom
 * sessions, for alice, enrolled (and signed in) through the plugin.
 */
@RunWith(SdkTestRunner::class)
class DemoUIHandlerTest {
    private val host = CordovaHost()

    @Before
    fun enroll() {
        // initSdk has to come first, because the plugin refuses every other action until the SDK
        // is initialized.
        TransmitSDK3CordovaPluginTest.initSdk(host)
        TransmitSDK3CordovaPluginTest.enroll(host, "alice")
    }

    @After
    fun close() = host.close()

    /**
     * Turns the params text into a JSONObject and returns the Call, so the test can act on the
     * screen first and read the call's results afterwards.
     */
    private fun invokePolicy(policy: String, params: String) = host.exec("invokePolicy", policy, JSONObject(params))

    /**
     * The double bang throws if the call has no rendezvous result yet, so use this only after the
     * flow has been driven to its end and the host idled.
     */
    private fun completed(call: CordovaHost.Call): JSONObject {
        // For a finished policy the plugin answers on the rendezvous channel with the name of a
        // callback in fn and its arguments in args.
        val rendezvous = call.result.rendezvous!!
        assertEquals("complete", rendezvous.getString("fn"))
        return rendezvous.getJSONArray("args").getJSONObject(0)
    }

    /**
     * The error counterpart of completed: it expects fn to be completeWithError and returns the
     * error object, whose code the rejection test compares.
     */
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
        // Two targets: index 0 is the SMS number and index 1 is the e-mail address.
        val call = invokePolicy("otp", """{"targets": [{"description": "+420 777 000 111", "channel": "Sms"},
            {"description": "alice@bank.example", "channel": "Email"}]}""")

        assertEquals("Targets Test++", shadowOf(dialog()).title)
        // Item 1 picks the e-mail target, so the next dialog's title names that channel and
        // address.
        shadowOf(dialog()).clickOnItem(1)
        // Without this idle, the selection does not reach the session and the code dialog does not
        // appear.
        host.idle()
        assertEquals("Email: alice@bank.example", shadowOf(dialog()).title)
        // Takes the code from the text of the last posted notification and types it into the
        // dialog's EditText.
        val sent = shadowOf(UiJobs.app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        (shadowOf(dialog()).view as EditText).setText(sent.extras.getCharSequence(Notification.EXTRA_TEXT))
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.idle()

        // journeyName is the name of the invoked policy.
        assertEquals("otp", completed(call).getString("journeyName"))
    }

    @Test
    fun aQrOtpWithoutAPreScannedCodeSubmitsAnEmptyCode() {
        // The same anonymous target is both the only listed target and the selected one.
        val target = object : OtpTarget() {}
        val session = CustomOtpSession(listOf(target), target)
        session.startSession(object : AuthenticatorDescription() {}, AuthenticatorSessionMode.Authentication, null, UiJobs.clientContext())
        // The generated OTP has the QR format, so the session answers from its scanned-code path,
        // not from a typed code.
        session.setGeneratedOtp(object : OtpFormatQr() {}, target)

        val input = TestSdk.outcome(session.promiseInput()) as InputOrControlResponse<TargetBasedAuthenticatorInput<OtpInput, OtpTarget>>
        // With no QR string available, the submission carries an empty otp rather than failing.
        assertEquals("", (input.response.authenticatorInput as OtpInputOtpSubmission).otp)
    }

    @Test
    fun scanQrTakesThePreScannedString() {
        // The plugin answers this action synchronously with status OK.
        assertEquals("OK", host.exec("setPreScannedQRString", "session-42").result.status)
        // The policy's qr_code parameter is the pre-scanned string encoded in Base64 with NO_WRAP,
        // so it has no trailing newline.
        val code = Base64.encodeToString("session-42".toByteArray(), Base64.NO_WRAP)
        val call = invokePolicy("scan_qr", """{"qr_code": "$code"}""")

        // The journey data under scan_qr holds exactly the code sent in the params.
        assertEquals(code, completed(call).getJSONObject("data").getString("scan_qr"))
    }

    @Test
    fun aScannedCodeThatIsNotBase64AbortsTheScan() {
        // The code carries the session id as it is, not in Base64.
        val raw = "session-42"
        // With empty params the plugin shows its scanner dialog, whose first child is the
        // QrScannerView.
        val call = invokePolicy("scan_qr", "{}")
        val scanner = (shadowOf(dialog()).view as ViewGroup).getChildAt(0) as QrScannerView
        // Feeds the raw, non-Base64 string to the scanner's listener as if the camera had read it.
        scanner.listener.onAcquisitionComplete(scanner, raw)
        host.idle()
        failed(call)

        // The same rule checked on the session alone: completing the scan with the raw string
        // turns the response into a control request.
        val session = CustomQrSessionSimple()
        session.startSession(mutableMapOf(), null)
        val response = session.getScanQrResponse("Scan the code", QrCodeFormat.Binary)
        response.complete(InputOrControlResponse.createInputResponse(ScanQrCodeInput.createScanQrCodeInput(
            QrCodeResult.createQrCodeResult(raw, QrCodeFormat.Binary))))
        val outcome = TestSdk.outcome(response) as InputOrControlResponse<*>
        // The response is an AbortAuthentication control request, not an input.
        assertEquals(ControlRequestType.AbortAuthentication, outcome.controlRequest.requestType)
    }

    @Test
    fun informationIsShownByTheCustomPromise() {
        // The params' text and button label are shown on the information screen as they are.
        val call = invokePolicy("information", """{"title": "Maintenance", "text": "Tonight from 22:00", "button": "Got it"}""")

        UiJobs.fragment<TSInformationFragment<*>>()
        assertEquals("Tonight from 22:00", UiJobs.view<TextView>(R.id.ts_promise_confirmation_tv_content).text.toString())
        assertEquals("Got it", UiJobs.view<TextView>(R.id.ts_promise_confirmation_btn_positive).text.toString())
        // Pressing the positive button, then idling, is what lets the policy complete.
        UiJobs.click(R.id.ts_promise_confirmation_btn_positive)
        host.idle()

        completed(call)
    }

    /** The device's fingerprint sensor, with one finger enrolled. */
    private fun fingerprintSensor(): ShadowFingerprintManager =
        Shadow.extract<ShadowFingerprintManager>(UiJobs.app.getSystemService(FingerprintManager::class.java)).apply {
            // Without detected hardware, the sensor would not be offered.
            setIsHardwareDetected(true)
            // One enrolled fingerprint is needed for the sensor to take part in the policy.
            setDefaultFingerprints(1)
        }

    /** The user touches the sensor with the enrolled finger or another one. */
    private fun ShadowFingerprintManager.touch(enrolled: Boolean) {
        // Each touch reports success or failure to the listening session and idles so the session
        // reacts before the next step.
        if (enrolled) authenticationSucceeds() else authenticationFails()
        host.idle()
    }

    @Test
    fun fingerprintIsAskedAgainAfterAWrongFinger() {
        val sensor = fingerprintSensor()
        val call = invokePolicy("fingerprint", "{}")

        sensor.touch(false)
        // No result after a wrong finger means the flow is still open and asking again, not
        // failed.
        assertTrue(call.results.isEmpty())
        sensor.touch(true)

        completed(call)
    }

    @Test
    fun aLockedFingerprintIsRegisteredAgainAfterAWrongFinger() {
        val sensor = fingerprintSensor()
        // The first fingerprint policy registers the finger; it has to complete before the locking
        // run below.
        val registration = invokePolicy("fingerprint", "{}")
        sensor.touch(true)
        completed(registration)
        // With max_attempts 1, a single wrong finger ends the policy with an error.
        val locking = invokePolicy("fingerprint", """{"max_attempts": 1}""")
        sensor.touch(false)
        failed(locking)

        // Registering it again from the configuration screen: a wrong finger can be retried.
        host.exec("configure")
        // Finds the Fingerprint row in the configuration list and presses its re-register button.
        UiJobs.rowView<View>(R.id.ts_gen_rv, "Fingerprint", R.id.ts_config_item_btn_action_reregister).performClick()
        host.idle()
        // During re-registration a wrong finger is tolerated and the next, enrolled one is
        // accepted.
        sensor.touch(false)
        sensor.touch(true)

        val call = invokePolicy("fingerprint", "{}")
        // After re-registration, authenticating with the enrolled finger completes again.
        sensor.touch(true)
        completed(call)
    }

    @Test
    fun aPolicyRejectionEndsTheFlowWithoutAScreen() {
        val call = invokePolicy("rejection", """{"title": "Blocked", "text": "Too many attempts"}""")

        val error = failed(call)
        // The error code arrives as the ordinal of AuthenticationErrorCode.
        assertEquals(AuthenticationErrorCode.PolicyRejection.ordinal, error.getInt("code"))
        // The rejection ends the flow with an error only; no rejection screen is pushed.
        assertTrue(UiJobs.fragments().none { it is TSRejectionFragment<*> })
    }

    @Test
    fun aRedirectRunsThePolicyItNames() {
        // The redirect's policy key names the next policy, and that policy's params sit under its
        // own name in the same object.
        val call = invokePolicy("redirect", """{"redirect": {"policy": "information"}, "information": {"text": "Redirected"}}""")

        assertEquals("Redirected", UiJobs.view<TextView>(R.id.ts_promise_confirmation_tv_content).text.toString())
        UiJobs.click(R.id.ts_promise_confirmation_btn_positive)
        host.idle()

        // The journey keeps the name of the first policy, redirect, even though the information
        // screen was shown.
        assertEquals("redirect", completed(call).getString("journeyName"))
    }

    @Test
    fun anApprovalsListDeliveredAfterTheSessionStartedApprovesItsNewestPendingOne() {
        val approved = mutableListOf<ManagedMobileApproval>()
        // The services stub records each approval passed to approve and does nothing else.
        val services = object : ApprovalManagementSessionServices {
            override fun getUiContext(): UIContext? = null
            override fun requestRefreshApprovals() {}
            override fun finishSession() {}
            override fun approve(approval: ManagedMobileApproval, clientContext: Map<String, Any>?) =
                PromiseFuture<AuthenticationResult, AuthenticationError>().also { approved += approval }
            override fun deny(approval: ManagedMobileApproval) = PromiseFuture<Boolean, AuthenticationError>()
        }
        fun approval(status: MobileApprovalStatus?, created: Long): ManagedMobileApproval = object : ManagedMobileApproval() {}.apply {
            approval = object : MobileApproval() {}.apply { this.status = status; creationTime = Date(created) }
        }
        val session = CustomApprovalSession("alice", null)
        session.startSession(services, null, UiJobs.clientContext())
        val newestPending = approval(MobileApprovalStatus.Pending, 2000)
        // Worked example: the approval created at 3000 has a null status and is skipped, and of
        // the two pending ones the one created at 2000 is newer than the one at 1000, so only it
        // is approved.
        session.setSessionApprovalsList(mutableListOf(approval(null, 3000), approval(MobileApprovalStatus.Pending, 1000), newestPending))

        assertEquals(listOf(newestPending), approved)
    }

    @Test
    fun anApprovalsSessionForAPushedRequestApprovesThePendingOne() {
        // The policy is started without keeping its call; it leaves a pending approval for alice.
        invokePolicy("ticket_wait", """{"title": "Sign in on the web"}""")

        val call = host.exec("startApprovalsSession", JSONObject().put("user_id", "alice"), "alice")
        // Approving takes alice's PIN.
        UiJobs.view<PinInputView>(R.id.ts_pin_input).setInput(UiJobs.PIN)
        host.idle()

        // The session answers OK once the PIN is in and the host has idled.
        assertEquals("OK", call.result.status)
        assertEquals("", host.exec("getLastError").result.message)
        // A second session finds nothing pending, which is then reported once through
        // getLastError.
        host.exec("startApprovalsSession", JSONObject().put("user_id", "alice"), "alice")
        assertEquals("IncorrectApproval", host.exec("getLastError").result.message)
    }
}
