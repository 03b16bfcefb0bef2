/*
 * Drives confirmation, information and rejection steps on DefaultUIHandler screens, reading texts
 * and clicking buttons, then checks each flow's outcome. A multi-step policy takes parameters
 * keyed by step name, while a single-step policy takes them flat. Confirmation, information and
 * rejection screens share the same content and button IDs, so one set of IDs works on each.
 */
package com.ts.sdk.ui.controlflow.promise.confirmation

import android.widget.TextView
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.ConfirmationInput
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSConfirmationPromiseTest {
    /**
     * Built per test, since JUnit creates a new instance for each test method.
     */
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app))

    @Test
    fun confirmationThenInformationContinueTheFlow() {
        // Parameters keyed by step name, one object for each step of the two-step policy.
        val params = JSONObject("""{"confirmation": {"title": "Pay?", "text": "Pay 10 EUR", "continue": "Pay", "cancel": "No"},
            "information": {"title": "Paid", "text": "Thank you", "button": "Done"}}""")
        val future = sdk.invokeAnonymousPolicy("confirmation,information", params, UiJobs.clientContext())

        assertEquals("Pay 10 EUR", UiJobs.view<TextView>(R.id.ts_promise_confirmation_tv_content).text.toString())
        // Continuing the confirmation moves the flow on to the information screen.
        UiJobs.click(R.id.ts_promise_confirmation_btn_positive)
        UiJobs.fragment<TSInformationFragment<*>>()
        // The information screen shows its "button" text on the same positive button ID.
        assertEquals("Done", UiJobs.view<TextView>(R.id.ts_promise_confirmation_btn_positive).text.toString())
        UiJobs.click(R.id.ts_promise_confirmation_btn_positive)

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }

    @Test
    fun rejectingTheConfirmationCancelsTheFlow() {
        // Flat parameters for the single "confirmation" step.
        val params = JSONObject("""{"title": "Pay?", "text": "Pay 10 EUR", "continue": "Pay", "cancel": "No"}""")
        val future = sdk.invokeAnonymousPolicy("confirmation", params, UiJobs.clientContext())

        assertEquals("No", UiJobs.view<TextView>(R.id.ts_promise_confirmation_btn_negative).text.toString())
        UiJobs.click(R.id.ts_promise_confirmation_btn_negative)

        // The negative button ends the flow as UserCanceled.
        assertEquals(AuthenticationErrorCode.UserCanceled, (UiJobs.outcome(future) as AuthenticationError).errorCode)
    }

    @Test
    fun policyRejectionShowsTheReasonThenEndsTheFlow() {
        // A "locked" reason with lock_type "user" selects the account-locked text.
        val params = JSONObject("""{"reason": {"type": "locked", "data": {"lock_type": "user"}}}""")
        val future = sdk.invokeAnonymousPolicy("rejection", params, UiJobs.clientContext())

        UiJobs.fragment<TSRejectionFragment<*>>()
        assertEquals("Your account is locked.", UiJobs.view<TextView>(R.id.ts_promise_confirmation_tv_content).text.toString())
        UiJobs.click(R.id.ts_promise_confirmation_btn_positive)

        // Acknowledging the rejection screen still ends the flow as PolicyRejection.
        assertEquals(AuthenticationErrorCode.PolicyRejection, (UiJobs.outcome(future) as AuthenticationError).errorCode)
    }

    @Test
    fun rejectionForAnUnknownReasonShowsNoScreen() {
        val future = sdk.invokeAnonymousPolicy("rejection", JSONObject("""{"reason": {"type": "other"}}"""), UiJobs.clientContext())

        // An unknown reason type ends the flow with PolicyRejection without showing any screen.
        assertEquals(AuthenticationErrorCode.PolicyRejection, (UiJobs.outcome(future) as AuthenticationError).errorCode)
        assertTrue(UiJobs.fragments().isEmpty())
    }

    @Test
    fun aRejectionWithoutAnActionNamesTheUserThatExists() {
        // An earlier step of the flow leaves its texts and styles in the client context.
        val clientContext = UiJobs.clientContext()
        val information = sdk.invokeAnonymousPolicy("information", JSONObject("""{"text": "Welcome"}"""), clientContext)
        UiJobs.click(R.id.ts_promise_confirmation_btn_positive)
        assertTrue(UiJobs.outcome(information) is AuthenticationResult)

        var answer: ConfirmationInput? = null
        val reason = JSONObject("""{"reason": {"type": "username_already_exists", "data": {"username": "bob"}}}""")
        // The handler is called directly with only the reason and the client context; its answer
        // arrives through the listener once the screen is acknowledged.
        DefaultUIHandler(UiJobs.app).handlePolicyRejection(null, null, null, reason, null, clientContext)
            .addListener(object : ObservableFuture.Listener<ConfirmationInput, Void> {
                override fun onComplete(result: ConfirmationInput) {
                    answer = result
                }

                override fun onReject(error: Void?) {}
            })
        UiJobs.fragment<TSRejectionFragment<*>>()
        // The text names the user from the reason's data.
        assertEquals("The user bob already exists.", UiJobs.view<TextView>(R.id.ts_promise_confirmation_tv_content).text.toString())
        UiJobs.click(R.id.ts_promise_confirmation_btn_positive)
        // The positive click completes the future with a ConfirmationInput.
        assertNotNull(answer)
    }
}
