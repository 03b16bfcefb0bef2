/*
 * Checks the device-biometrics authenticator against Robolectric's biometric shadows. Once the
 * manager reports that it can authenticate, the system prompt must carry the library's description
 * and cancel texts, and a successful prompt completes authentication.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.db

import android.hardware.biometrics.BiometricManager
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(SdkTestRunner::class)
class TSDeviceBiometricsSessionTest {
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")

    @Test
    fun theSystemPromptShowsTheTextsAndItsMatchRegisters() {
        // This is set before authenticate, so the authenticator sees biometrics as available when
        // it starts.
        Shadow.extract<ShadowBiometricManager>(UiJobs.app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val future = sdk.authenticate("alice", "device_biometrics", null, UiJobs.clientContext())

        // Idling lets the prompt be shown before getCurrentPrompt reads it.
        UiJobs.idle()
        val prompt = ShadowBiometricPrompt.getCurrentPrompt()!!
        assertEquals(UiJobs.app.getString(R.string.ts_authenticator_device_biometrics_prompt), prompt.description)
        assertEquals(UiJobs.app.getString(R.string.ts_authenticator_device_biometrics_cancel_cta), prompt.negativeButtonText)
        // Reports a match to the callback of the prompt currently shown.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }
}
