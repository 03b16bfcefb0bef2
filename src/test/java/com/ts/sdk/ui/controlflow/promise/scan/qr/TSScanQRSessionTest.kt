/*
 * Opens the anonymous QR-scan policy and checks that pressing back on the scanner screen settles
 * the policy's future with a UserCanceled error.
 */
package com.ts.sdk.ui.controlflow.promise.scan.qr

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSScanQRSessionTest {
    /**
     * No user is passed to the SDK, since the policy is invoked anonymously.
     */
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app))

    @Test
    fun backCancelsTheScan() {
        val future = sdk.invokeAnonymousPolicy("scan_qr", JSONObject(), UiJobs.clientContext())

        UiJobs.fragment<TSScanQrFragment<*>>()
        UiJobs.back()

        assertEquals(AuthenticationErrorCode.UserCanceled, (UiJobs.outcome(future) as AuthenticationError).errorCode)
    }
}
