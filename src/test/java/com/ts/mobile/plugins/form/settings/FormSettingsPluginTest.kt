package com.ts.mobile.plugins.form.settings

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ts.mobile.plugins.form.settings.views.BaseDynamicViewHolder
import com.ts.mobile.plugins.form.settings.views.FieldDynamicViewHolder
import com.ts.mobile.plugins.form.settings.views.GroupDynamicViewHolder
import com.ts.mobile.plugins.form.settings.views.ListDynamicViewHolder
import com.ts.mobile.plugins.form.settings.views.ReadOnlyDynamicViewHolder
import com.ts.mobile.plugins.form.settings.views.SwitchDynamicViewHolder
import com.ts.mobile.plugins.form.settings.views.TSDynamicFormFragment
import com.ts.mobile.plugins.form.settings.views.TableDynamicViewHolder
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(SdkTestRunner::class)
@Config(qualifiers = "h2000dp")
class FormSettingsPluginTest {
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app)).apply { installPlugin("dynamic-forms", JSONObject()) }

    private fun start(refused: String? = null): ObservableFuture<AuthenticationResult, AuthenticationError> =
        sdk.invokeAnonymousPolicy("form", JSONObject(FORM).apply { refused?.let { put("refused", JSONObject(it)) } }, UiJobs.clientContext())

    /** The holder of entry [item] of top-level entry [group] (each one is shown in a group). */
    private fun holder(group: Int, item: Int = 0): BaseDynamicViewHolder<*> {
        val rv = UiJobs.fragment<TSDynamicFormFragment>().requireView().findViewById<RecyclerView>(R.id.ts_plugin_dynamic_form_rv)
        return (rv.findViewHolderForAdapterPosition(group) as GroupDynamicViewHolder).rv.findViewHolderForAdapterPosition(item) as BaseDynamicViewHolder<*>
    }

    private fun type(group: Int, text: String, item: Int = 0) = (holder(group, item) as FieldDynamicViewHolder).et.setText(text)

    private fun error(group: Int) = (holder(group) as FieldDynamicViewHolder).til!!.error?.toString()

    /** Opens the table's row form, types [values] into its fields and presses Done; returns the row form's list. */
    private fun addRow(vararg values: String): RecyclerView {
        holder(4).itemView.findViewById<TextView>(R.id.ts_plugin_dynamic_form_item_table_add).performClick()
        UiJobs.idle()
        val row = UiJobs.fragments().last().requireView().findViewById<RecyclerView>(R.id.ts_plugin_dynamic_form_rv)
        values.forEachIndexed { i, value -> (row.findViewHolderForAdapterPosition(i) as FieldDynamicViewHolder).et.setText(value) }
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)
        return row
    }

    private fun data(future: ObservableFuture<AuthenticationResult, AuthenticationError>) =
        (UiJobs.outcome(future) as AuthenticationResult).data.getJSONObject("form").getJSONObject("actions")

    @Test
    fun aFilledFormIsSubmittedAsItsJson() {
        val future = start()

        assertEquals("Please read", (holder(2) as ReadOnlyDynamicViewHolder).tv.text.toString())
        assertEquals("Contact", (UiJobs.fragment<TSDynamicFormFragment>().requireView().findViewById<RecyclerView>(R.id.ts_plugin_dynamic_form_rv)
            .findViewHolderForAdapterPosition(3) as GroupDynamicViewHolder).tv.text.toString())
        assertTrue(holder(4) is TableDynamicViewHolder)
        type(0, "Ann")
        type(1, "ann@example.com")
        (holder(3) as ListDynamicViewHolder).et.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        (holder(3, 1) as SwitchDynamicViewHolder).switch.performClick()
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)

        assertEquals("""{"name":"Ann","email":"ann@example.com","contact":{"channel":"Mail","news":true},"kids":[]}""",
            data(future).toString())
    }

    @Test
    fun aMissingMandatoryFieldOrAWrongValueShowsItsErrorAndSubmitsNothing() {
        val future = start()

        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)
        assertEquals("This field is required", error(0))
        type(0, "Ann")
        type(1, "ann")
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)
        assertEquals("This value is not valid", error(1))
        type(1, "ann@example.com")
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)

        assertEquals("ann@example.com", data(future).getString("email"))
    }

    @Test
    fun aServerErrorNamingAFieldShowsOnThatField() {
        val future = start("""{"fault": "email", "value": "ann@example.com", "name": "This e-mail is taken"}""")

        type(0, "Ann")
        type(1, "ann@example.com")
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)
        assertEquals("This e-mail is taken", error(1))
        type(1, "ann@example.org")
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)

        assertEquals("ann@example.org", data(future).getString("email"))
    }

    @Test
    fun anAddedTableRowIsSubmitted() {
        val future = start()

        type(0, "Ann")
        addRow("Ben", "7")
        assertEquals(2, (holder(4) as TableDynamicViewHolder).table.childCount)
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)

        assertEquals("""[{"kid":"Ben","age":"7"}]""", data(future).getJSONArray("kids").toString())
    }

    @Test
    fun aRowFieldErrorAfterAFormFieldErrorShowsInTheRowForm() {
        val future = start()

        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)
        assertEquals("This field is required", error(0))
        type(0, "Ann")
        val row = addRow("Ben", "123")
        assertEquals("This value is not valid", UiJobs.view<TextView>(R.id.toolbarIntro).text.toString())
        (row.findViewHolderForAdapterPosition(1) as FieldDynamicViewHolder).et.setText("7")
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)

        assertEquals("""[{"kid":"Ben","age":"7"}]""", data(future).getJSONArray("kids").toString())
    }

    @Test
    fun formDataThatIsNotADynamicFormGoesToTheUiHandler() {
        val future = sdk.invokeAnonymousPolicy("form", JSONObject("""{"type": "other"}"""), UiJobs.clientContext())

        val error = UiJobs.outcome(future) as AuthenticationError
        assertEquals(AuthenticationErrorCode.Internal, error.errorCode)
        assertTrue(error.message, error.message!!.contains("createFormSession() unsupported on DefaultUIHandler"))
    }

    private companion object {
        const val FORM = """{"type": "dynamic_form", "title": "Profile", "subtitle": "About you", "actions": [
            {"id": "name", "name": "Name", "type": "text", "mandatory": true},
            {"id": "email", "name": "E-mail", "type": "email", "regex": ".+@.+"},
            {"id": "info", "name": "Please read", "type": "message"},
            {"id": "contact", "name": "Contact", "type": "group", "actions": [
                {"id": "channel", "name": "Channel", "type": "list", "options": ["SMS", "Mail"]},
                {"id": "news", "name": "Newsletter", "type": "switch"}]},
            {"id": "kids", "name": "Children", "type": "table", "options": [
                {"id": "kid", "name": "Name", "type": "text", "mandatory": true},
                {"id": "age", "name": "Age", "type": "numeric", "regex": "[0-9]{1,2}"}]}]}"""
    }
}
