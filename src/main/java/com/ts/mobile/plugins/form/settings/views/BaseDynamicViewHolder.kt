/*
 * Holds what every form row needs: the adapter calls set with the row's form, then writes the
 * row's position. The text helpers read the item that set stored, so they work only after set has
 * run. They cast that item to FormData, so only holders whose rows carry FormData may call them.
 */
package com.ts.mobile.plugins.form.settings.views

import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ts.mobile.plugins.form.settings.R
import com.ts.mobile.plugins.form.settings.data.DynamicFormError
import com.ts.mobile.plugins.form.settings.data.FormData
import com.ts.mobile.plugins.form.settings.data.IForm
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException

/**
 * Without an itemView argument, the row is inflated from the text-field layout.
 */
open class BaseDynamicViewHolder<Form : IForm>(parent: ViewGroup, itemView: View = LayoutInflater
        .from(parent.context).inflate(R.layout.ts_plugin_dynamic_form_item_et, parent, false)) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

    lateinit var item: Form

    /**
     * Stays -1 until the adapter binds the holder.
     */
    var positionInAdapter: Int = -1

    open fun set(item: Form) {
        this.item = item
    }

    /**
     * Only holders that can show a validation error override this; calling it on any other holder
     * throws.
     */
    open fun setError(error: DynamicFormError) {
        throw DefaultUIHandlerUnsupportedException("Can't show error on item of type ${this.javaClass.simpleName}")
    }

    open val shouldAddClickListener: Boolean
        get() = true

    override fun onClick(v: View) {
        // No action by default
    }

    protected fun TextView.handleMandatory(icon: Int = R.drawable.ts_plugin_dynamic_form_ic_mandatory) {
        // Only mandatory items get the icon; for other items the field's existing drawables are
        // left as they are.
        if ((item as FormData).mandatory) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, icon), null)
        }
    }

    protected fun TextView.handleErrorInMandatory() {
        handleMandatory(R.drawable.ts_plugin_dynamic_form_ic_mandatory_error)
    }

    protected fun TextView.populateValueField() {
        val item = item as FormData
        hint = item.hint
        text = item.value?.toString()
        inputType = item.type.inputType
        // masked is nullable, so both null and false leave the current transformation unchanged.
        if (item.masked == true) {
            transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }
}
