/*
 * Runs the "json_data,redirect" policy, whose redirect chains on to unregistration and
 * start_activity, in one call with no clicks, so the outcome is already an AuthenticationResult.
 * The redirect leaves the user ID in the client context, start_activity starts exactly one
 * activity with the given URI, and a later authenticate for alice opens the PIN screen directly.
 */
package com.ts.sdk.ui.controlflow.promise

import com.ts.mobile.sdk.AuthenticationResult
import com.ts.sdk.ui.controlflow.session.authenticator.pincode.TSPincodeFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The steps DefaultUIHandler answers without a screen: JSON data, redirect, unregistration, start activity. */
@RunWith(SdkTestRunner::class)
class AutomaticAnswersTest {

    @Test
    fun thePolicyRunsThroughTheAnsweredSteps() {
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice", "password")
        val cc = UiJobs.clientContext()
        val params = JSONObject("""{"redirect": {"user_id": "alice", "policy": "unregistration,start_activity"},
            "unregistration": {"authenticator": "password"}, "start_activity": {"uri": "https://example.com/help"}}""")

        // Each step name in the policy takes its parameters from the key of the same name in
        // params.
        assertTrue(UiJobs.outcome(sdk.invokeAnonymousPolicy("json_data,redirect", params, cc)) is AuthenticationResult)

        // The redirect step stores its user_id in the client context under this key.
        assertEquals("alice", cc["ts_updated_username_from_redirect"])
        // single() also fails unless exactly one activity was started.
        assertEquals("https://example.com/help", UiJobs.started.single().dataString)
        // With the password unregistered, the PIN is alice's only method: no menu.
        sdk.authenticate("alice", null, null, cc)
        UiJobs.fragment<TSPincodeFragment<*>>()
    }
}
