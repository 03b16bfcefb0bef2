/*
 * Shows a form item as fixed text: the read-only row layout is inflated into the parent, and set
 * writes only the item's name into its text view and ignores the item's value.
 */
package com.ts.mobile.plugins.form.settings.views

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.ts.mobile.plugins.form.settings.R
import com.ts.mobile.plugins.form.settings.data.FormData

/**
 * The holder used to show an item's name as read-only text.
 */
internal class ReadOnlyDynamicViewHolder(parent: ViewGroup) :
        BaseDynamicViewHolder<FormData>(
                parent,
                LayoutInflater.from(
                        parent.context
                ).inflate(R.layout.ts_plugin_dynamic_form_item_readonly, parent, false)
        ) {

    var tv: TextView = itemView.findViewById(R.id.ts_plugin_dynamic_form_item_tv)

    override fun set(item: FormData) {
        tv.text = item.name
    }
}
