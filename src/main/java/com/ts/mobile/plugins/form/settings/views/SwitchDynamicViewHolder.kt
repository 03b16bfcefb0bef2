package com.ts.mobile.plugins.form.settings.views

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.ts.mobile.plugins.form.settings.R
import com.ts.mobile.plugins.form.settings.data.DynamicFormError
import com.ts.mobile.plugins.form.settings.data.FormData

/**
 * The holder used to show a boolean item as a switch.
 */
internal class SwitchDynamicViewHolder(parent: ViewGroup) :
        BaseDynamicViewHolder<FormData>(
                parent,
                LayoutInflater.from(
                        parent.context
                ).inflate(
                        R.layout.ts_plugin_dynamic_form_item_switch,
                        parent,
                        false
                )
        ) {
    private val switch_ =
            itemView.findViewById<SwitchCompat>(R.id.ts_plugin_dynamic_form_item_switch)

    val switch: SwitchCompat
        get() = switch_

    override fun set(item: FormData) {
        super.set(item)

        switch_.text = item.name
        // The earlier item's listener is removed before the state is set, so a reused holder writes
        // only to the current item.
        switch_.setOnCheckedChangeListener(null)
        // A null value shows the switch off; a non-Boolean value throws on the cast.
        switch_.isChecked = item.value as Boolean? ?: false
        switch_.setOnCheckedChangeListener { _, isChecked ->
            switch.error = null
            item.value = isChecked
        }
    }

    override fun setError(error: DynamicFormError) {
        // Focus is requested so the error popup on the switch becomes visible.
        switch_.setError(error.name, null)
        switch_.requestFocus()
    }
}
