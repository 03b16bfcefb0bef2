/*
 * Lets the user fill in a new row of a table field, or change an existing one, and hands the row
 * back to the parent fragment. When its view is created, it takes the pending row item from the
 * view model, finds the table field whose options list equals the item's fields, and in edit mode
 * fills those fields from the stored row. Continue validates each field in order, collects
 * id-to-value pairs, clears the fields, and calls the parent's Listener. Cancel clears the fields
 * and notifies the parent. The parent fragment must implement Listener.
 */
package com.ts.mobile.plugins.form.settings.views

import android.content.Context
import android.os.Bundle
import android.view.View

import com.ts.mobile.plugins.form.settings.R
import com.ts.mobile.plugins.form.settings.TSDDynamicFormErrorItem
import com.ts.mobile.plugins.form.settings.TSDDynamicFormTableRowItem
import com.ts.mobile.plugins.form.settings.data.FormData
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSFragment.Companion.application
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.views.base.BaseSupportFragment

internal class AddTableRowDynamicFragment: BaseDynamicFragment() {

    private var listener: Listener? = null
    override var screenName: DefaultUIScreen = DefaultUIScreens.PLUGIN_DYNAMIC_FORM

    private var isEdit = false
    private lateinit var form:FormData
    private lateinit var fields:List<FormData>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if there is no parent fragment or it does not implement Listener.
        listener = parentFragment as Listener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun provideLayoutView(): Int = R.layout.ts_plugin_dynamic_form_view
    override fun provideCancel() {

        fields.forEach { item ->
            if (item is FormData) {
                // The field objects belong to the table's definition, so values are cleared to
                // keep them out of the next row.
                item.value = null
            }
        }

        listener?.addingRowCanceled()
    }

    override fun provideContinue() {

        val valuesToReturn = mutableListOf<FormData>()
        val rowToReturn = mutableMapOf<String, Any?>()

        // The field's position is passed as the position that createFieldError scrolls the list
        // to.
        fields.forEachIndexed { index, item ->
            if (item is FormData) {

                valuesToReturn.add(item)

                val error = item.isValid(this.application)
                if (error != null) {
                    createFieldError(TSDDynamicFormErrorItem(error, index))
                    // On the first invalid field, nothing is cleared and the listener is not
                    // called, so the entered values stay visible.
                    return
                }
                // Fields with ids "a" and "b" produce the map {a: valueA, b: valueB}.
                rowToReturn[item.id] = item.value
            }
        }

        //clear items after we submit the value
        valuesToReturn.forEach {
            // Clearing happens only after rowToReturn has copied every value.
            it.value = null
        }
        // Requires the row item that opened this screen to still be held by the view model.
        val item = viewModel.tableRowAddedObserver.value!!
        if (isEdit) {
            listener?.editedRowSuccessfully(rowToReturn, item)
        } else {
            listener?.addingRowSuccessfully(rowToReturn,item)
        }
    }

    override fun homeNavigationType() = BaseSupportFragment.HomeNavigationType.Back
    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the fragment as lifecycle owner; null values are ignored.
        viewModel.itemErrorObserver.observe(this, { item ->
            item?.let { createFieldError(it) }
        })

        val item = viewModel.tableRowAddedObserver.value
        if (item != null) {
            fields = item.fieldsToFill
            // Picks the first table field whose formOptions list equals these fields, and throws
            // NoSuchElementException if there is none.
            form = viewModel.dataObserver.value!!.actions.flatMap { it.actions }.first { it.formOptions == fields }
            val editPositionInRow = item.positionInRow
            if (editPositionInRow != null) {
                isEdit = true
                // Each stored row is a map keyed by field id; a field missing from the row gets
                // null.
                val row = form.listValue[editPositionInRow]
                fields.forEach { field ->
                    field.value = row[field.id]
                }
            }

            createUI(fields)
        }
    }

    interface Listener {
        fun addingRowSuccessfully(newRow: MutableMap<String, Any?>, item: TSDDynamicFormTableRowItem)
        fun editedRowSuccessfully(
            editedRow: MutableMap<String, Any?>,
            item: TSDDynamicFormTableRowItem
        )
        fun addingRowCanceled()
    }

    companion object {
        /**
         * The calling fragment's bundle becomes this fragment's arguments.
         */
        fun newInstance(callingFragmentBundle: Bundle?): AddTableRowDynamicFragment {

            val frag = AddTableRowDynamicFragment()
            frag.arguments = callingFragmentBundle
            return frag
        }
    }
}
