/*
 * Tests the dynamic-forms plugin installed on an SDK whose UI handler is DefaultUIHandler. start
 * runs the anonymous form policy with the FORM JSON, optionally with a refused object. The
 * plugin's fragment shows each top-level action in a group holder with its own nested
 * RecyclerView. Tests reach fields through holder(group, item), type text, press continue or open
 * a table's row form, and then read the submitted values from the result's form.actions object.
 * The tall screen qualifier lets every row of FORM be laid out, so looking up a holder by position
 * does not return null.
 */
package com.ts.mobile.plugins.form.settings

import android.text.InputType
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ts.mobile.plugins.form.settings.data.IForm
import com.ts.mobile.plugins.form.settings.session.TSDynamicFormViewModel
import com.ts.mobile.plugins.form.settings.views.BaseDynamicViewHolder
import com.ts.mobile.plugins.form.settings.views.DynamicFormAdapter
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(SdkTestRunner::class)
@Config(qualifiers = "h2000dp")
class FormSettingsPluginTest {
    /**
     * Each test instance builds its own SDK and installs the plugin under dynamic-forms with an
     * empty configuration.
     */
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app)).apply { installPlugin("dynamic-forms", JSONObject()) }

    /**
     * When refused is given, it is parsed and put into the policy data under the refused key. The
     * server-error test passes a fault naming a field, a value and a message there.
     */
    private fun start(refused: String? = null, form: String = FORM): ObservableFuture<AuthenticationResult, AuthenticationError> =
        sdk.invokeAnonymousPolicy("form", JSONObject(form).apply { refused?.let { put("refused", JSONObject(it)) } }, UiJobs.clientContext())

    /** The holder of entry [item] of top-level entry [group] (each one is shown in a group). */
    private fun holder(group: Int, item: Int = 0): BaseDynamicViewHolder<*> {
        // The fragment's top-level list; with FORM its positions are 0 name, 1 email, 2 info, 3
        // contact and 4 kids.
        val rv = UiJobs.fragment<TSDynamicFormFragment>().requireView().findViewById<RecyclerView>(R.id.ts_plugin_dynamic_form_rv)
        // Two-level lookup: for example, holder(3, 1) is the second entry of the contact group,
        // the news switch.
        return (rv.findViewHolderForAdapterPosition(group) as GroupDynamicViewHolder).rv.findViewHolderForAdapterPosition(item) as BaseDynamicViewHolder<*>
    }

    private fun type(group: Int, text: String, item: Int = 0) = (holder(group, item) as FieldDynamicViewHolder).et.setText(text)

    /**
     * The error text of the field's TextInputLayout, or null when none is shown; the double bang
     * throws if the holder has no layout.
     */
    private fun error(group: Int) = (holder(group) as FieldDynamicViewHolder).til!!.error?.toString()

    /**
     * Opens the table's row form, types [values] into its fields, runs [before] on the row form's list and presses Done;
     * returns the row form's list.
     */
    private fun addRow(vararg values: String, before: (RecyclerView) -> Unit = {}): RecyclerView {
        // Position 4 is the kids table, and its add view opens the row form.
        holder(4).itemView.findViewById<TextView>(R.id.ts_plugin_dynamic_form_item_table_add).performClick()
        // The idle lets the row form's fragment appear, so it is the last fragment found next.
        UiJobs.idle()
        val row = UiJobs.fragments().last().requireView().findViewById<RecyclerView>(R.id.ts_plugin_dynamic_form_rv)
        // Values go to the row fields by position, so Ben goes to kid and 7 goes to age.
        values.forEachIndexed { i, value -> (row.findViewHolderForAdapterPosition(i) as FieldDynamicViewHolder).et.setText(value) }
        before(row)
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)
        return row
    }

    /** Binds [holder] again, to entry [position] of its list, as the list does when it reuses a holder. */
    @Suppress("UNCHECKED_CAST")
    private fun bindAgain(holder: RecyclerView.ViewHolder, position: Int) =
        (holder.bindingAdapter as DynamicFormAdapter).bindViewHolder(holder as BaseDynamicViewHolder<IForm>, position)

    /**
     * Error messages for the whole form, such as a parse error or a row field error, are shown in
     * this toolbar text.
     */
    private fun toolbarText() = UiJobs.view<TextView>(R.id.toolbarIntro).text.toString()

    /**
     * The cast fails if the policy ended with an error instead of a result.
     */
    private fun data(future: ObservableFuture<AuthenticationResult, AuthenticationError>) =
        (UiJobs.outcome(future) as AuthenticationResult).data.getJSONObject("form").getJSONObject("actions")

    @Test
    fun aFilledFormIsSubmittedAsItsJson() {
        val future = start()

        // A message entry is shown read-only, with its name as the text.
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

        // The news switch turned on appears as true, while the untouched sms switch and the info
        // message are left out. The table with no rows is submitted as an empty array.
        assertEquals("""{"name":"Ann","email":"ann@example.com","contact":{"channel":"Mail","news":true},"kids":[]}""",
            data(future).toString())
    }

    @Test
    fun aMissingMandatoryFieldOrAWrongValueShowsItsErrorAndSubmitsNothing() {
        val future = start()

        // Continuing with the mandatory name empty shows its required error and submits nothing.
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)
        assertEquals("This field is required", error(0))
        type(0, "Ann")
        // ann has no @ part, so it fails the regex .+@.+ and the error moves to the email field.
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
        // Submitting that same value shows the refused message on the email field; another value
        // goes through.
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
        // Two table children: the header row plus the one added row.
        assertEquals(2, (holder(4) as TableDynamicViewHolder).table.childCount)
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)

        // Row values stay strings, even for the numeric age field.
        assertEquals("""[{"kid":"Ben","age":"7"}]""", data(future).getJSONArray("kids").toString())
    }

    @Test
    fun aRowFieldErrorAfterAFormFieldErrorShowsInTheRowForm() {
        val future = start()

        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)
        assertEquals("This field is required", error(0))
        type(0, "Ann")
        // 123 has three digits and fails the age regex [0-9]{1,2}, so the row form stays open with
        // the error in its toolbar.
        val row = addRow("Ben", "123")
        assertEquals("This value is not valid", UiJobs.view<TextView>(R.id.toolbarIntro).text.toString())
        (row.findViewHolderForAdapterPosition(1) as FieldDynamicViewHolder).et.setText("7")
        // The first continue closes the row form with the corrected age; the second submits the
        // main form.
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)

        assertEquals("""[{"kid":"Ben","age":"7"}]""", data(future).getJSONArray("kids").toString())
    }

    @Test
    fun anEmailFieldTakesTextWithTheEmailKeyboard() {
        start()

        // The email type gives a text input with the e-mail address variation.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, (holder(1) as FieldDynamicViewHolder).et.inputType)
    }

    @Test
    fun aTableBoundAgainShowsItsHeaderAndRowsOnce() {
        start()

        type(0, "Ann")
        addRow("Ben", "7")
        // holder(4) sits at position 0 of its group's list, so this binds it again to the same
        // table entry.
        bindAgain(holder(4), 0)

        // The rebind must not add a second header or repeat the rows; the count stays at 2.
        assertEquals(2, (holder(4) as TableDynamicViewHolder).table.childCount)
    }

    @Test
    fun aFieldOrSwitchBoundAgainToAnotherEntryKeepsTheFirstEntrysValue() {
        val future = start()

        type(0, "Ann")
        val news = holder(3, 1) as SwitchDynamicViewHolder
        news.switch.performClick()
        // Rebinds the news switch to entry 2, the sms switch, after news was turned on.
        bindAgain(news, 2)
        // In the row form, the age holder is rebound to entry 0, the kid field, before Done.
        addRow("Ben", "7") { row -> bindAgain(row.findViewHolderForAdapterPosition(1)!!, 0) }
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)

        val data = data(future)
        // Only news is set in contact: the rebind left sms out, and no channel was chosen. The row
        // keeps Ben and 7.
        assertEquals("""{"news":true}""", data.getJSONObject("contact").toString())
        assertEquals("""[{"kid":"Ben","age":"7"}]""", data.getJSONArray("kids").toString())
    }

    @Test
    fun aClearedMultiListStaysClearedWhenItsRowsScrollBackIntoView() {
        // A multi_list with 60 options, T0 to T59, where T0 starts out selected.
        start(form = """{"type": "dynamic_form", "actions": [{"id": "topics", "name": "Topics", "type": "multi_list",
            "value": ["T0"], "options": [${(0 until 60).joinToString { "\"T$it\"" }}]}]}""")

        (holder(0) as ListDynamicViewHolder).et.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        // Two presses of the neutral button, after which T0 is expected to be unchecked.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        dialog.listView.setSelection(59)
        UiJobs.idle()
        // Scrolling to the end and back makes the list rebind its first rows, which must keep the
        // cleared state.
        dialog.listView.setSelection(0)
        UiJobs.idle()

        assertFalse(dialog.listView.isItemChecked(0))
    }

    @Test
    fun aContinuePayloadThatIsNotAFormShowsAnErrorAndKeepsTheForm() {
        val future = start()
        val session = (UiJobs.fragment<TSDynamicFormFragment>().viewModel as TSDynamicFormViewModel).session

        // A dynamic_form payload without actions makes org.json throw, and its message is shown in
        // the toolbar.
        session.onContinue(JSONObject("""{"type": "dynamic_form"}"""))
        assertEquals("No value for actions", toolbarText())
        UiJobs.idle()
        UiJobs.idle()
        UiJobs.idle()
        // A group entry without its own actions fails the same way, so the nested parse is checked
        // as well.
        session.onContinue(JSONObject("""{"type": "dynamic_form", "actions": [{"id": "more", "type": "group"}]}"""))
        assertEquals("No value for actions", toolbarText())
        type(0, "Ann")
        // After both bad payloads the original form is still in place and submits normally.
        UiJobs.click(R.id.ts_plugin_dynamic_form_btn_continue)

        assertEquals("Ann", data(future).getString("name"))
    }

    @Test
    fun formDataThatIsNotADynamicFormGoesToTheUiHandler() {
        // Form data whose type is not dynamic_form goes to DefaultUIHandler, which has no form
        // session.
        val future = sdk.invokeAnonymousPolicy("form", JSONObject("""{"type": "other"}"""), UiJobs.clientContext())

        val error = UiJobs.outcome(future) as AuthenticationError
        assertEquals(AuthenticationErrorCode.Internal, error.errorCode)
        // The failure arrives as an Internal error whose message names createFormSession.
        assertTrue(error.message, error.message!!.contains("createFormSession() unsupported on DefaultUIHandler"))
    }

    private companion object {
        /**
         * Top-level order is name, email, info, contact and kids; tests address holders by these
         * positions.
         */
        const val FORM = """{"type": "dynamic_form", "title": "Profile", "subtitle": "About you", "actions": [
            {"id": "name", "name": "Name", "type": "text", "mandatory": true},
            {"id": "email", "name": "E-mail", "type": "email", "regex": ".+@.+"},
            {"id": "info", "name": "Please read", "type": "message"},
            {"id": "contact", "name": "Contact", "type": "group", "actions": [
                {"id": "channel", "name": "Channel", "type": "list", "options": ["SMS", "Mail"]},
                {"id": "news", "name": "Newsletter", "type": "switch"},
                {"id": "sms", "name": "Texts", "type": "switch"}]},
            {"id": "kids", "name": "Children", "type": "table", "options": [
                {"id": "kid", "name": "Name", "type": "text", "mandatory": true},
                {"id": "age", "name": "Age", "type": "numeric", "regex": "[0-9]{1,2}"}]}]}"""
    }
}
