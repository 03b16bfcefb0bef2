/*
 * Shows a group row as an optional title above a nested list. The list renders the group's actions
 * through a new DynamicFormAdapter that shares this holder's view model.
 */
package com.ts.mobile.plugins.form.settings.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ts.mobile.plugins.form.settings.DynamicFormViewModel
import com.ts.mobile.plugins.form.settings.R
import com.ts.mobile.plugins.form.settings.data.FormGroupData

internal class GroupDynamicViewHolder(parent: ViewGroup, val vm: DynamicFormViewModel?) : BaseDynamicViewHolder<FormGroupData>(parent = parent,
        itemView = LayoutInflater.from(parent.context).inflate(R.layout.ts_plugin_dynamic_form_item_group, parent, false)) {

    var rv: RecyclerView = itemView.findViewById(R.id.rv)
    var tv: TextView = itemView.findViewById(R.id.ts_plugin_dynamic_form_item_tv)

    init {
        ViewCompat.setNestedScrollingEnabled(rv, true)
    }

    override fun set(item: FormGroupData) {
        rv.layoutManager = LinearLayoutManager(rv.context)
        // A new adapter and layout manager are built on every bind, so the rows nested in the
        // group are recreated rather than reused.
        rv.adapter = DynamicFormAdapter(item.actions).also { it.vm = vm }

        // An empty name hides the title instead of leaving a blank line.
        if (item.name.isEmpty()) {
            tv.visibility = View.GONE
        } else {
            tv.text = item.name
        }
    }
}
