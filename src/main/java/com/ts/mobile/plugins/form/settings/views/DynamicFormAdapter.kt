/*
 * Turns a flat list of forms into RecyclerView rows. getItemViewType maps each form's type to a
 * view-type code, onCreateViewHolder maps that code to a holder class, and onBindViewHolder gives
 * the holder its form and position. Group and table holders are given vm when they are created, so
 * vm must be set before the first rows are built.
 */
package com.ts.mobile.plugins.form.settings.views

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ts.mobile.plugins.form.settings.DynamicFormViewModel
import com.ts.mobile.plugins.form.settings.data.FormType
import com.ts.mobile.plugins.form.settings.data.IForm

// ViewTypes
private const val VH_GROUP = 1
/**
 * These values only need to differ from one another, because getItemViewType and
 * onCreateViewHolder compare them against each other.
 */
private const val VH_LIST = 15
private const val VH_READONLY = 111
private const val VH_SWITCH = 51
private const val VH_TABLE = 20
private const val VH_TEXT = 10

class DynamicFormAdapter(private val groups: List<IForm>) : RecyclerView.Adapter<BaseDynamicViewHolder<IForm>>() {

    var vm: DynamicFormViewModel? = null

    override fun onViewAttachedToWindow(holder: BaseDynamicViewHolder<IForm>) {
        // A holder is marked non-recyclable once it is shown, so RecyclerView won't hand a
        // displayed holder to another position.
        holder.setIsRecyclable(false)
        super.onViewAttachedToWindow(holder)
    }

    override fun getItemCount(): Int = groups.size

    override fun getItemViewType(position: Int): Int {
        val form = groups[position]
        // The five input types share one text holder, and any type not listed here falls through
        // to the read-only holder.
        return when (form.type) {
            FormType.GROUP -> VH_GROUP

            FormType.TEXT,
            FormType.NUMERIC,
            FormType.DECIMAL,
            FormType.EMAIL,
            FormType.PHONE -> VH_TEXT

            FormType.SWITCH -> VH_SWITCH
            FormType.TABLE -> VH_TABLE
            FormType.LIST,
            FormType.MULTI_LIST -> VH_LIST
            else -> VH_READONLY
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseDynamicViewHolder<IForm> {
        // The casts widen each typed holder to the IForm holder the adapter works with. Each
        // holder's set still expects its own form class at runtime, so a form whose class doesn't
        // match its type fails when it is bound.
        return (@Suppress("UNCHECKED_CAST") when(viewType) {
            VH_GROUP -> GroupDynamicViewHolder(parent, vm) as BaseDynamicViewHolder<IForm>
            VH_TEXT -> FieldDynamicViewHolder(parent) as BaseDynamicViewHolder<IForm>
            VH_SWITCH -> SwitchDynamicViewHolder(parent) as BaseDynamicViewHolder<IForm>
            VH_LIST -> ListDynamicViewHolder(parent) as BaseDynamicViewHolder<IForm>
            VH_TABLE -> TableDynamicViewHolder(parent, vm) as BaseDynamicViewHolder<IForm>
            VH_READONLY -> ReadOnlyDynamicViewHolder(parent) as BaseDynamicViewHolder<IForm>
            else -> BaseDynamicViewHolder(parent)
        })
    }

    override fun onBindViewHolder(holder: BaseDynamicViewHolder<IForm>, position: Int) {
        holder.set(groups[position])
        holder.positionInAdapter = position
        // Holders that return false keep whatever click listener their view already has.
        if (holder.shouldAddClickListener) {
            holder.itemView.setOnClickListener(holder)
        }
    }
}
