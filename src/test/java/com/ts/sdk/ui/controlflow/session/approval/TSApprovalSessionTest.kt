/*
 * Creates a pending approval by running a ticket-wait policy under a handler whose waiting session
 * never answers. It then installs the default handler and opens an approvals session for the
 * current session. Each test answers the one request, either approving with the PIN or denying.
 * Afterwards a fresh approvals session must complete with true and add no screen.
 */
package com.ts.sdk.ui.controlflow.session.approval

import android.widget.TextView
import com.ts.mobile.sdk.TransmitSDKXm
import com.ts.mobile.sdk.UIHandler
import com.ts.mobile.sdk.UITicketWaitSession
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.sdk.ui.views.PinInputView
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSApprovalSessionTest {

    /** Alice's sign-in on another channel waits for her approval (the waiting screen never polls). */
    private fun pendingApproval(): TransmitSDKXm {
        // The proxy answers only createTicketWaitSession, and that session answers only
        // promiseInput, with a future nothing completes. The ticket therefore stays open, and
        // every other call returns null.
        val sdk = UiJobs.sdk(UiJobs.proxy(UIHandler::class.java) { method, _ ->
            if (method == "createTicketWaitSession") UiJobs.proxy(UITicketWaitSession::class.java) { m, _ ->
                if (m == "promiseInput") PromiseFuture<Any, Void>() else null
            } else null
        }, "alice")
        sdk.invokePolicy("ticket_wait", JSONObject("""{"title": "Sign in on the web"}"""), null)
        UiJobs.idle()
        // The default handler is installed only after idling, so the ticket is already pending
        // when later screens use the default UI.
        sdk.setUiHandler(DefaultUIHandler(UiJobs.app))
        return sdk
    }

    /** Once answered, a second session finds nothing pending: it ends without a new screen. */
    private fun assertNothingPending(sdk: TransmitSDKXm) {
        // Fragments are captured before the second session, so any screen it added would make the
        // two lists differ.
        val screens = UiJobs.fragments()
        assertEquals(true, UiJobs.outcome(sdk.startApprovalsSessionForCurrentSession(UiJobs.clientContext())))
        assertEquals(screens, UiJobs.fragments())
    }

    @Test
    fun anApprovedRequestIsNoLongerPending() {
        val sdk = pendingApproval()
        val future = sdk.startApprovalsSessionForCurrentSession(UiJobs.clientContext())

        assertEquals("Sign in on the web", UiJobs.view<TextView>(R.id.ts_approval_details_title).text.toString())
        // The stand-in gives the request 300 s; the screen counts down from there.
        val left = UiJobs.view<TextView>(R.id.ts_approval_details_timer).text.toString()
        // Accepting 290 to 300 leaves room for seconds that pass before the label is read. The
        // first group is the number, for example 297 from "Expires in 297 seconds".
        assertTrue(left, Regex("Expires in (\\d+) seconds").matchEntire(left)!!.groupValues[1].toInt() in 290..300)
        UiJobs.click(R.id.ts_approval_details_btn_approve)
        // Approving takes alice's PIN.
        UiJobs.view<PinInputView>(R.id.ts_pin_input).setInput(UiJobs.PIN)

        assertEquals(true, UiJobs.outcome(future))
        assertNothingPending(sdk)
    }

    @Test
    fun aDeniedRequestIsNoLongerPending() {
        val sdk = pendingApproval()
        val future = sdk.startApprovalsSessionForCurrentSession(UiJobs.clientContext())

        UiJobs.click(R.id.ts_approval_details_btn_deny)

        // Denying also completes the session with true, the same as approving.
        assertEquals(true, UiJobs.outcome(future))
        assertNothingPending(sdk)
    }
}
