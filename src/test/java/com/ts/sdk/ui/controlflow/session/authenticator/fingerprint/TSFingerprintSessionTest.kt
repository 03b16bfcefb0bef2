/*
 * Drives the fingerprint authenticator with Robolectric's fingerprint shadow, set up as a sensor
 * with hardware and one enrolled fingerprint. The dialog fragment shows the policy's title, and a
 * simulated match closes it and completes authentication. The second test takes the prompt
 * controller from the dialog's view model and checks that each setPrompt call replaces the status
 * text.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.fingerprint

import android.hardware.fingerprint.FingerprintManager
import android.widget.TextView
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager

@RunWith(SdkTestRunner::class)
class TSFingerprintSessionTest {
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")

    @Test
    fun theSensorsMatchRegistersTheFingerprint() {
        val sensor = Shadow.extract<ShadowFingerprintManager>(UiJobs.app.getSystemService(FingerprintManager::class.java))
        // Hardware and the enrolled fingerprint are set before authenticate, so the authenticator
        // finds both when it starts.
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
        val future = sdk.authenticate("alice", "fingerprint", JSONObject("""{"title": "Touch the sensor"}"""), UiJobs.clientContext())

        val dialog = UiJobs.fragment<TSFingerprintDialogFragment<*>>()
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals("Touch the sensor", UiJobs.view<TextView>(R.id.ts_fingerprint_tv_title).text.toString())
        sensor.authenticationSucceeds()
        UiJobs.idle()
        // Written as not true, so a dialog that is already gone (null) passes as well as a hidden
        // one.
        assertFalse(dialog.dialog?.isShowing == true)

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }

    @Test
    fun aNewPromptReplacesTheErrorShown() {
        val sensor = Shadow.extract<ShadowFingerprintManager>(UiJobs.app.getSystemService(FingerprintManager::class.java))
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
        sdk.authenticate("alice", "fingerprint", JSONObject("""{"title": "Touch the sensor"}"""), UiJobs.clientContext())

        // The controller is read from the observer's current value; it must already be set when
        // the dialog is found, or the !! fails.
        val controller = UiJobs.fragment<TSFingerprintDialogFragment<*>>().viewModel.promptControllerObserver.value!!
        controller.setPrompt("Not recognised", true)
        assertEquals("Not recognised", UiJobs.view<TextView>(R.id.ts_fingerprint_tv_status).text.toString())
        // The flag is false here and true above; in both cases the status text is replaced.
        controller.setPrompt("Touch the sensor again", false)
        assertEquals("Touch the sensor again", UiJobs.view<TextView>(R.id.ts_fingerprint_tv_status).text.toString())
    }
}
