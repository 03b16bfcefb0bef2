/*
 * Binds a text-like form to a label and an edit field, and copies each text change back into the
 * form's value. set fills the views and replaces the previous text watcher. setError puts the
 * error's name on the input layout, switches to the error icon and focuses the field. The next
 * text change clears the error and restores the normal mandatory icon.
 */
package com.ts.mobile.plugins.form.settings.views

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout
import com.ts.mobile.plugins.form.settings.R
import com.ts.mobile.plugins.form.settings.data.DynamicFormError
import com.ts.mobile.plugins.form.settings.data.FormData

internal open class FieldDynamicViewHolder(parent: ViewGroup) : BaseDynamicViewHolder<FormData>(parent = parent) {

    /**
     * Looked up once on first use; if the layout has no such view it is null, and typing then
     * doesn't clear errors.
     */
    val til : TextInputLayout? by lazy { return@lazy itemView.findViewById(R.id.ts_plugin_dynamic_form_item_til) as TextInputLayout? }
    var tv: TextView = itemView.findViewById(R.id.ts_plugin_dynamic_form_item_tv)
    var et: EditText = itemView.findViewById(R.id.ts_plugin_dynamic_form_item_et)
    private var watcher: TextWatcher? = null

    override fun set(item: FormData) {
        super.set(item)
        tv.text = item.name
        et.handleMandatory()
        // The earlier item's listener is removed before the text is set, so a reused holder writes
        // only to the current item.
        et.removeTextChangedListener(watcher)
        et.populateValueField()

        // To clear the error add a listener
        if (shouldTrackTextChanges) {
            watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    til?.let {
                        it.error = null
                        et.handleMandatory()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Not needed
                }

                override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                    // Runs on every edit, so after the first change item.value holds the field
                    // text as a String, whatever type it had before.
                    item.value = text.toString()
                }
            }
            et.addTextChangedListener(watcher)
        }
    }

    override fun setError(error: DynamicFormError) {
        // The input layout must be present here, because the non-null assertion throws if it is
        // missing.
        til!!.error = error.name
        et.handleErrorInMandatory()
        et.requestFocus()
    }

    /**
     * Subclasses return false so that typing changes neither the value nor the error. The old
     * watcher is still removed on each set.
     */
    protected open val shouldTrackTextChanges: Boolean
        get() = true
}
