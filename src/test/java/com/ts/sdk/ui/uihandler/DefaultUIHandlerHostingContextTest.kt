/*
 * Tests how DefaultUIHandlerActivity and DefaultUIHandlerHostingContext handle fragment requests,
 * flows and view removal across the activity's life. Requests made while paused are applied on
 * resume, in order. A dialog removed before any activity exists is never shown. Removing the views
 * of a context ends its activity, while a later flow on that context gets a live one. Removal
 * without a running activity must not throw, and a literal theme color reaches the status bar.
 */
package com.ts.sdk.ui.uihandler

import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.ts.sdk.ui.controlflow.session.authenticator.pincode.TSPincodeFragment
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(SdkTestRunner::class)
class DefaultUIHandlerHostingContextTest {

    @Test
    fun screensAskedForWhileTheActivityIsPausedAreStackedOnResume() {
        // setup creates, starts and resumes the activity, so the first replace is applied at once.
        val controller = Robolectric.buildActivity(DefaultUIHandlerActivity::class.java).setup()
        val activity = controller.get()
        val first = Fragment()
        activity.requestReplaceFragment(first)

        controller.pause()
        val second = Fragment()
        // This add is requested while paused, so it waits for resume.
        activity.requestAddFragment(second)
        activity.fcm.remove(null)
        controller.resume()
        UiJobs.idle()

        // Both fragments must be present, in the order they were requested.
        assertEquals(listOf(first, second), activity.supportFragmentManager.fragments)
    }

    @Test
    fun aDialogAddedAndRemovedBeforeTheActivityExistsIsNotShown() {
        UiJobs.sdk(DefaultUIHandler(UiJobs.app))
        val listener = UiJobs.clientContext().findFragmentTransactionListener()
        val dialog = DialogFragment()
        listener.requestAddDialogFragment(dialog)
        // Both the add and the remove happen before any activity exists, so after idling the
        // dialog must never have been added.
        listener.requestRemoveDialogFragment(dialog)

        UiJobs.idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aFlowAfterTheViewsOfAnUnusedContextWereRemovedKeepsItsActivity() {
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")
        val clientContext = UiJobs.clientContext()
        // The views of a context that no flow used are removed first. The next flow on that
        // context must still get an activity that is not finishing.
        DefaultUIHandlerHostingContext.removeViews(clientContext)

        sdk.authenticate("alice", "pin", null, clientContext)

        assertFalse(UiJobs.fragment<TSPincodeFragment<*>>().requireActivity().isFinishing)
    }

    @Test
    fun aFlowThatEndsBeforeItsActivityIsCreatedClosesItAndTheNextFlowIsShown() {
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")
        val clientContext = UiJobs.clientContext()
        // A redirect shows only the activity indicator; the flow ends before the activity is up.
        val redirect = sdk.authenticate("alice", "redirect", JSONObject("""{"redirect": {"policy": "json_data"}}"""), clientContext)
        // The listener removes the views when the redirect ends, which finishes the activity
        // started for it.
        redirect.addListener(DefaultUIHandlerHostingContext.removeViewsListener(clientContext))
        UiJobs.outcome(redirect)
        assertTrue((UiJobs.view<View>(android.R.id.content).context as Activity).isFinishing)

        // The same context is reused; this flow must open a new, live activity.
        sdk.authenticate("alice", "pin", null, clientContext)

        assertFalse(UiJobs.fragment<TSPincodeFragment<*>>().requireActivity().isFinishing)
    }

    @Test
    fun theViewsOfAContextBuiltWithNoActivityRunningAreRemovedQuietly() {
        // An activity made with its constructor is never started, so no activity is running.
        val clientContext = DefaultUIHandlerHostingContext.createClientContextForPresentingFragments(DefaultUIHandlerActivity(), null)

        // Passes if completing with null throws nothing.
        DefaultUIHandlerHostingContext.removeViewsListener<Any, Any>(clientContext).onComplete(null)
    }

    @Test
    fun aThemeColorGivenAsAValueColorsTheStatusBar() {
        val controller = Robolectric.buildActivity(DefaultUIHandlerActivity::class.java)
        val activity = controller.get()
        // The theme is set before setup creates the window, so the activity applies it.
        activity.setTheme(UiJobs.app.resources.getIdentifier("test_LiteralColorsTheme", "style", UiJobs.app.packageName))
        controller.setup()

        activity.requestActivityIndicator(true, null)

        // The test expects the status bar to take the theme's literal color once the indicator is
        // requested.
        assertEquals(0xFF204080.toInt(), activity.window.statusBarColor)
    }
}
