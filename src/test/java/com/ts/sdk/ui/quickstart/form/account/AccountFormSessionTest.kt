/*
 * Tests the quickstart handler's MenuList form, run as an anonymous form policy. The menu and the
 * footer buttons are lists of rows, and tapping one ends the flow with a result. The result's data
 * holds, under the form_id, the menu id as formID and the tapped id as selected_option. Scrolling
 * many toggles must not submit anything. A form without a menu still shows its footer, and any
 * other form type ends in an Internal error.
 */
package com.ts.sdk.ui.quickstart.form.account

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.sdk.ui.R
import com.ts.sdk.ui.quickstart.QuickstartDefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class AccountFormSessionTest {
    private val sdk = UiJobs.sdk(QuickstartDefaultUIHandler(UiJobs.app))

    @Test
    fun theChosenMenuItemIsSubmitted() {
        // A separator with an empty title and a toggle sit among the items; only the tapped row is
        // submitted.
        val form = JSONObject("""{"form_id": "account", "type": "xm.qs.MenuList", "title": "My account",
            "menu": {"id": "main", "items": [{"id": "devices", "title": "My devices"}, {"id": "gap", "title": "", "type": "separator"},
                {"id": "push", "title": "Notifications", "type": "toggle", "value": true}]},
            "footer_buttons": [{"id": "logout", "title": "Sign out"}]}""")
        val future = sdk.invokeAnonymousPolicy("form", form, UiJobs.clientContext())

        assertEquals("My account", UiJobs.view<TextView>(R.id.ts_qs_session_form_header_title).text.toString())
        UiJobs.clickRow(R.id.ts_qs_session_form_rv_body, "My devices")

        val submitted = (UiJobs.outcome(future) as AuthenticationResult).data.getJSONObject("account")
        // formID is the menu's id. The form_id is instead the key of the data.
        assertEquals("main", submitted.getString("formID"))
        assertEquals("devices", submitted.getString("selected_option"))
    }

    @Test
    fun scrollingTheTogglesSubmitsNothing() {
        // Forty toggles with alternating values, the even ones on, so the list runs past the
        // screen.
        val toggles = (1..40).joinToString { """{"id": "t$it", "title": "Setting $it", "type": "toggle", "value": ${it % 2 == 0}}""" }
        val form = JSONObject("""{"form_id": "account", "type": "xm.qs.MenuList", "title": "Settings",
            "menu": {"id": "settings", "items": [$toggles]}, "footer_buttons": [{"id": "logout", "title": "Sign out"}]}""")
        val future = sdk.invokeAnonymousPolicy("form", form, UiJobs.clientContext())

        // Lays out the list so its first rows exist before scrolling.
        UiJobs.rows(R.id.ts_qs_session_form_rv_body)
        // Rows bound while scrolling must not submit anything. The test expects the submitted
        // option to come from the footer tap.
        UiJobs.view<RecyclerView>(R.id.ts_qs_session_form_rv_body).scrollBy(0, 20000)
        UiJobs.clickRow(R.id.ts_qs_session_form_rv_footer, "Sign out")

        val submitted = (UiJobs.outcome(future) as AuthenticationResult).data.getJSONObject("account")
        assertEquals("logout", submitted.getString("selected_option"))
    }

    @Test
    fun aFormWithoutAMenuShowsItsFooter() {
        val form = JSONObject("""{"form_id": "account", "type": "xm.qs.MenuList", "title": "Signed out",
            "footer_buttons": [{"id": "login", "title": "Sign in"}]}""")
        // The form has no menu, so the footer is the only list of rows.
        val future = sdk.invokeAnonymousPolicy("form", form, UiJobs.clientContext())
        UiJobs.clickRow(R.id.ts_qs_session_form_rv_footer, "Sign in")

        assertEquals("login", (UiJobs.outcome(future) as AuthenticationResult).data.getJSONObject("account").getString("selected_option"))
    }

    @Test
    fun otherFormsAreLeftToTheDefaultHandler() {
        // A form of any other type is not handled by this handler, and the flow ends in an
        // Internal error.
        val future = sdk.invokeAnonymousPolicy("form", JSONObject("""{"type": "other"}"""), UiJobs.clientContext())

        assertEquals(AuthenticationErrorCode.Internal, (UiJobs.outcome(future) as AuthenticationError).errorCode)
    }
}
