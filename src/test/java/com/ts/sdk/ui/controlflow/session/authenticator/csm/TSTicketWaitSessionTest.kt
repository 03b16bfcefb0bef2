/*
 * Exercises the ticket-wait authenticator in two formats. With the QR format, the ticket is shown
 * as a QR image with the policy's text until another device approves it. With the alphanumeric
 * format, calls to promiseInput are counted to check the polling rhythm. The second test wraps the
 * default session by delegation, so each poll passes through the counter while the real session
 * still does the work.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.csm

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.UITicketWaitSession
import com.ts.sdk.ui.R
import com.ts.sdk.ui.controlflow.session.authenticator.generic.ShowQrFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.sdk.ui.uihandler.DefaultUIHandlerHostingContext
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
        // Several idle passes run while the ticket is still unapproved, and the passes after the
        // approval let a poll pick it up.
        repeat(4) { UiJobs.idle() }
        ApprovingDevice.approveAll(sdk, "alice", ui)
        repeat(4) { UiJobs.idle() }

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }

    @Test
    fun theTicketIsPolledOncePerInterval() {
        var polls = 0
        sdk.setUiHandler(object : DefaultUIHandler(UiJobs.app) {
            override fun createTicketWaitSession(actionContext: PolicyAction?, clientContext: Map<String, Any>?): UITicketWaitSession {
                val session = super.createTicketWaitSession(actionContext, clientContext)
                return object : UITicketWaitSession by session {
                    // also keeps the session's own future as the return value and counts the call
                    // after it is made.
                    override fun promiseInput() = session.promiseInput().also { polls++ }
                }
            }
        })
        sdk.authenticate("alice", "ticket_wait", JSONObject("""{"format": "alphanumeric"}"""), UiJobs.clientContext())
        UiJobs.fragment<TSTicketWaitPollingFragment<*>>()
        // The screen is paused and resumed without being stopped, as when a system dialog covers it.
        val screen = UiJobs.fragment<TSTicketWaitFragment<*>>()
        // Capping the lifecycle at STARTED pauses the fragment without stopping it. Raising it
        // back to RESUMED resumes it, which gives the first counted poll.
        screen.parentFragmentManager.beginTransaction().setMaxLifecycle(screen, Lifecycle.State.STARTED).commitNow()
        screen.parentFragmentManager.beginTransaction().setMaxLifecycle(screen, Lifecycle.State.RESUMED).commitNow()

        // One poll on resuming, then one each interval: three in just under three intervals.
        val before = polls
        // Three intervals in seconds, less one: for a 2000 ms interval this is 3 * 2000 / 1000 - 1
        // = 5 idle passes.
        repeat(3 * DefaultUIHandlerHostingContext.ARG_DEFAULT_DELAY_LONG.toInt() / 1000 - 1) { UiJobs.idle() }
        // Subtracting before leaves out polls made before the pause and resume.
        assertEquals(3, polls - before)
    }
}
