/*
 * Shows a list-type form item as a field that cannot be typed into and that opens a choice dialog
 * when tapped, using the item's stringOptions as the rows. In a single-choice list, tapping a row
 * stores that string in item.value, redraws the holder through set and closes the dialog. In a
 * multi-choice list, a working set is filled from the current value and changed as rows are
 * checked. The neutral button switches between selecting and clearing every row. Only the positive
 * button writes the set back to item.value, so Cancel leaves the item unchanged.
 */
package com.ts.mobile.plugins.form.settings.views

import android.text.InputType
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.ts.mobile.plugins.form.settings.R
import com.ts.mobile.plugins.form.settings.data.FormType

/**
 * The holder used to show a [FormType.LIST] item and a [FormType.MULTI_LIST] item.
 */
internal open class ListDynamicViewHolder(parent: ViewGroup) : FieldDynamicViewHolder(parent) {
    /**
     * The field becomes a tap target only: it shows no keyboard, cursor or text selection, cannot
     * take focus, and sends its clicks to onClick.
     */
    init {
        et.isClickable = true
        et.isCursorVisible = false
        et.setTextIsSelectable(false)
        et.inputType = InputType.TYPE_NULL
        et.isFocusable = false
        et.isFocusableInTouchMode = false
        et.setOnClickListener(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        super.onClick(v)

        // When til is present, its error is cleared and handleMandatory runs on the field before
        // the dialog opens.
        til?.let {
            it.error = null
            et.handleMandatory()
        }

        val context = itemView.context
        val builder = AlertDialog.Builder(context)
        builder.setTitle(item.name)
        builder.setNegativeButton(R.string.ts_plugin_dynamic_form_item_cta_cancel) { dialog, which ->
            dialog.dismiss()
        }
        builder.setCancelable(false)
        // A list item needs non-null stringOptions, otherwise this throws before any dialog is
        // built.
        val stringOptions = item.stringOptions!!
        when (item.type) {
            FormType.LIST          -> {
                // indexOf returns -1 when the stored value is not one of the options, and a null
                // value also gives -1, so in both cases no row starts selected; with options a, b,
                // c and value "b" the pre-selected row is 1.
                val checked = item.value?.let { stringOptions.indexOf(it) } ?: -1
                builder.setSingleChoiceItems(
                        stringOptions.toTypedArray(),
                        checked
                ) { dialog, which ->
                               val value = stringOptions[which]
                               item.value = value
                               set(item)
                               dialog.dismiss()
                           }
                builder.show()
            }
            FormType.MULTI_LIST    -> {
                // A stored string that is missing from the options still goes into values but
                // checks no row.
                val values = mutableSetOf<String>()
                val checked = BooleanArray(stringOptions.size)
                item.value?.let {
                    when (it) {
                        is String -> {
                            values.add(it)
                            val index = stringOptions.indexOf(it)
                            if (index > -1) {
                                checked[index] = true
                            }
                        }
                        else      -> (it as Iterable<String>).forEach { value ->
                            values.add(value)
                            val index = stringOptions.indexOf(value)
                            if (index > -1) {
                                checked[index] = true
                            }
                        }
                    }
                }
                val optionArray = stringOptions.toTypedArray()
                builder.setMultiChoiceItems(
                        optionArray,
                        checked
                ) { dialog, which, isChecked ->
                               val value = optionArray[which]
                               if (isChecked) {
                                   values.add(value)
                               }
                               else {
                                   values.remove(value)
                               }

                               // The label follows the count: with three options, checking the
                               // third row gives 3 == 3 and shows clear all, and unchecking one
                               // gives 2 and shows select all.
                               val button = (dialog as AlertDialog).getButton(
                                       AlertDialog.BUTTON_NEUTRAL
                               )
                               if (values.size == optionArray.size) {
                                   button.setText(R.string.ts_plugin_dynamic_form_item_cta_clear_all)
                               }
                               else {
                                   button.setText(R.string.ts_plugin_dynamic_form_item_cta_select_all)
                               }
                           }
                // The real click handling is attached to the button after the dialog is shown.
                builder.setNeutralButton(
                        if (values.size == optionArray.size) {
                            // The starting label follows the same size rule as the row listener.
                            R.string.ts_plugin_dynamic_form_item_cta_clear_all
                        }
                        else {
                            R.string.ts_plugin_dynamic_form_item_cta_select_all
                        }
                ) { _, _ ->
                           }
                builder.setPositiveButton(
                        R.string.ts_plugin_dynamic_form_item_cta_positive
                ) { dialog, _ ->
                               item.value = values
                               set(item)
                               dialog.dismiss()
                           }
                // The neutral button can only be fetched after show(). Its listener is replaced
                // here so that a tap toggles the rows and does not close the dialog.
                val dialog = builder.show()
                val button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                button.setOnClickListener {
                    // The button's current text serves as the toggle state, so the label must
                    // always match the mode it offers.
                    if (button.text == dialog.context.getString(R.string.ts_plugin_dynamic_form_item_cta_select_all)) {
                        // Only unchecked rows are checked and added, so values gains no
                        // duplicates.
                        for (i in 0 until dialog.listView.count) {
                            if (!dialog.listView.isItemChecked(i)) {
                                dialog.listView.setItemChecked(i, true)
                                values.add(optionArray[i])
                            }
                        }
                        button.setText(R.string.ts_plugin_dynamic_form_item_cta_clear_all)
                    }
                    else {
                        for (i in 0 until dialog.listView.count) {
                            if (dialog.listView.isItemChecked(i)) {
                                dialog.listView.setItemChecked(i, false)
                                // The dialog checks a row again on scroll while its builder entry
                                // is still set.
                                checked[i] = false
                                values.remove(optionArray[i])
                            }
                        }
                        button.setText(R.string.ts_plugin_dynamic_form_item_cta_select_all)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * The text is not typed, so changes to it are not tracked.
     */
    override val shouldTrackTextChanges: Boolean
        get() = false
}
