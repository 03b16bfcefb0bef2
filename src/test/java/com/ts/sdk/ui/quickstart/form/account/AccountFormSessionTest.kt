package com.ts.sdk.ui.quickstart.form.account

import android.widget.TextView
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
        val form = JSONObject("""{"form_id": "account", "type": "xm.qs.MenuList", "title": "My account",
            "menu": {"id": "main", "items": [{"id": "devices", "title": "My devices"}, {"id": "gap", "title": "", "type": "separator"},
                {"id": "push", "title": "Notifications", "type": "toggle", "value": true}]},
            "footer_buttons": [{"id": "logout", "title": "Sign out"}]}""")
        val future = sdk.invokeAnonymousPolicy("form", form, UiJobs.clientContext())

        assertEquals("My account", UiJobs.view<TextView>(R.id.ts_qs_session_form_header_title).text.toString())
        UiJobs.clickRow(R.id.ts_qs_session_form_rv_body, "My devices")

        val submitted = (UiJobs.outcome(future) as AuthenticationResult).data.getJSONObject("account")
        assertEquals("main", submitted.getString("formID"))
        assertEquals("devices", submitted.getString("selected_option"))
    }

    @Test
    fun otherFormsAreLeftToTheDefaultHandler() {
        val future = sdk.invokeAnonymousPolicy("form", JSONObject("""{"type": "other"}"""), UiJobs.clientContext())

        assertEquals(AuthenticationErrorCode.Internal, (UiJobs.outcome(future) as AuthenticationError).errorCode)
    }
}
