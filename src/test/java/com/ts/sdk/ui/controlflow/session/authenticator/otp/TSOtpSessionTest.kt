/*
 * Runs the OTP authenticator, reading sent codes back from posted notifications and delivering SMS
 * through the SMS retriever's user-consent path. That path is a broadcast carrying a consent
 * intent, then an activity result carrying the message text. The tests pick an SMS target, resend,
 * and sign in with the newer code. They also list and choose a push target without device details,
 * and check that an empty target list ends in UserCanceled.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.otp

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(SdkTestRunner::class)
class TSOtpSessionTest {
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")

    /** The code the "server" sent last (it arrives as a notification). */
    private fun sentCode(): String = shadowOf(UiJobs.app.getSystemService(NotificationManager::class.java))
        .allNotifications.last().extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /**
     * The SMS with [code] arrives and the user allows the app to read it (SMS user consent); Play
     * services, which sends it, holds the SMS retriever's send permission.
     */
    private fun smsArrives(code: String) {
        // The permission is granted before the broadcast is sent, so a receiver that requires it
        // of the sender accepts the test's broadcast.
        shadowOf(UiJobs.app).grantPermissions(SmsRetriever.SEND_PERMISSION)
        // receiveResult later matches this same Intent, so the object put in the broadcast must be
        // kept.
        val consent = Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")
        UiJobs.app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent))
        UiJobs.idle()
        val screen = UiJobs.fragment<TSOtpFragmentNumeric>()
        // The code is embedded in surrounding text, so the screen has to pick it out of the
        // message.
        shadowOf(screen.requireActivity()).receiveResult(consent, Activity.RESULT_OK,
            Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is $code. Don't share it."))
        UiJobs.idle()
    }

    @Test
    fun theCodeOfTheChosenTargetArrivesBySmsAndSignsIn() {
        val params = JSONObject("""{"targets": [{"description": "a@example.com", "channel": "Email"},
            {"description": "+1 555 0100", "channel": "Sms"}]}""")
        val future = sdk.authenticate("alice", "otp", params, UiJobs.clientContext())

        UiJobs.fragment<TSOtpChannelsFragment<*>>()
        UiJobs.clickRow(R.id.ts_gen_rv, "+1 555 0100")
        UiJobs.fragment<TSOtpFragmentNumeric>()
        val first = sentCode()
        UiJobs.click(R.id.ts_otp_btn_resend)
        val second = sentCode()
        // Resending must give a new code, and the SMS then carries the second, newest one.
        assertNotEquals(first, second)
        smsArrives(second)

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }

    @Test
    fun aPushTargetWithoutDeviceDetailsIsListedAndChosen() {
        val params = JSONObject("""{"targets": [{"description": "a@example.com", "channel": "Email"},
            {"description": "My tablet", "channel": "PushNotification"}]}""")
        sdk.authenticate("alice", "otp", params, UiJobs.clientContext())

        UiJobs.fragment<TSOtpChannelsFragment<*>>()
        UiJobs.clickRow(R.id.ts_gen_rv, "My tablet")
        UiJobs.fragment<TSOtpFragmentNumeric>()
        // The push notification's title is expected to be the target's description.
        assertEquals("My tablet", shadowOf(UiJobs.app.getSystemService(NotificationManager::class.java))
            .allNotifications.last().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun noTargetsAbortsTheAuthentication() {
        // With an empty target list, the future ends with UserCanceled without any screen
        // interaction in the test.
        val future = sdk.authenticate("alice", "otp", JSONObject("""{"targets": []}"""), UiJobs.clientContext())

        assertEquals(AuthenticationErrorCode.UserCanceled, (UiJobs.outcome(future) as AuthenticationError).errorCode)
    }
}
