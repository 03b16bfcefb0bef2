package com.ts.sdk.ui.controlflow.session.authenticator.csm

import android.widget.ImageView
import android.widget.TextView
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.sdk.ui.R
import com.ts.sdk.ui.controlflow.session.authenticator.generic.ShowQrFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.ApprovingDevice
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSTicketWaitSessionTest {
    private val ui = DefaultUIHandler(UiJobs.app)
    private val sdk = UiJobs.sdk(ui, "alice")

    @Test
    fun theTicketsQrIsShownUntilAnotherDeviceApprovesIt() {
        val params = JSONObject("""{"format": "qr", "title": "Sign in on your phone", "text": "Scan this code with your phone"}""")
        val future = sdk.authenticate("alice", "ticket_wait", params, UiJobs.clientContext())

        UiJobs.fragment<ShowQrFragment<*>>()
        assertNotNull(UiJobs.view<ImageView>(R.id.ts_show_qr_iv).drawable)
        assertEquals("Scan this code with your phone", UiJobs.view<TextView>(R.id.toolbarIntro).text.toString())
        repeat(4) { UiJobs.idle() }
        ApprovingDevice.approveAll(sdk, "alice", ui)
        repeat(4) { UiJobs.idle() }

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }
}
