/*
 * Draws one form field as a table: a header row of column names from formOptions, then one row per
 * map in the item's value, with each cell looked up by its option id. The add button calls the
 * view model's addTableRow with the holder's adapter position. Each data row calls editTableRow
 * with that position and the row's index. Once the row has been filled in elsewhere, addRow or
 * editRow is called on this holder to show the result. editRow finds rows by the tag that addRow
 * sets, which is their index.
 */
package com.ts.mobile.plugins.form.settings.views

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import com.ts.mobile.plugins.form.settings.DynamicFormViewModel
import com.ts.mobile.plugins.form.settings.DynamicFormWithTableViewModel
import com.ts.mobile.plugins.form.settings.R
import com.ts.mobile.plugins.form.settings.TSDDynamicFormTableRowItem
import com.ts.mobile.plugins.form.settings.data.FormData

class TableDynamicViewHolder(
    parent: ViewGroup,
    val vm: DynamicFormViewModel?
) : BaseDynamicViewHolder<FormData>(parent, LayoutInflater.from(parent.context).inflate(R.layout.ts_plugin_dynamic_form_item_table, parent, false)) {

    var tv: TextView = itemView.findViewById<TextView>(R.id.ts_plugin_dynamic_form_item_tv)
    var table: TableLayout = itemView.findViewById<TableLayout>(R.id.ts_plugin_dynamic_form_item_table)

    override val shouldAddClickListener = false

    init {
        // onClick serves the add button, which is wired here.
        itemView.findViewById<TextView>(R.id.ts_plugin_dynamic_form_item_table_add).setOnClickListener(this)
    }

    override fun set(item: FormData) {
        super.set(item)
        tv.text = item.name
        addTable()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val formOptions = item.formOptions
        if (formOptions != null) {
            (vm as DynamicFormWithTableViewModel).addTableRow(TSDDynamicFormTableRowItem(formOptions, positionInAdapter))
        }
    }

    private fun addTable() {
        // A holder bound again drops the rows of its earlier item first.
        table.removeAllViews()
        val row = createRow()
        item.formOptions!!.forEach {
            val textView = createTextView(R.style.ts_Item_Subtitle)
            textView.text = it.name
            row.addView(textView)
        }
        table.addView(row)

        // Rows are drawn in list order, so each row's index becomes its tag.
        val rows = item.value as List<Map<String, Any>>
        rows.forEachIndexed { index, map ->
            addRow(index, map)
        }
    }

    fun addRow(position: Int, newValue: Map<String, Any?>) {
        val row = createRow()
        val formOptions = item.formOptions!!
        formOptions.forEach {
            val textView = createTextView()
            val value = newValue[it.id]
            // A missing or null value leaves the cell empty; cells follow formOptions order.
            if (value != null) {
                textView.text = value.toString()
            }
            row.addView(textView)
        }

        // The listener keeps the position given here, so the row is always edited by the index it
        // was added with.
        row.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                (vm as DynamicFormWithTableViewModel).editTableRow(TSDDynamicFormTableRowItem(formOptions, positionInAdapter, position))
            }
        })
        row.tag = position

        table.addView(row)
    }

    fun editRow(position: Int, newValue: Map<String, Any?>) {
        // Finds the data row tagged with position; the header row has no tag. For position 1 this
        // is the second data row.
        val row = table.findViewWithTag<TableRow>(position)
        val formOptions = item.formOptions!!
        for (i in 0 until row.childCount) {
            val column = row.getChildAt(i) as? TextView
            column?.apply {
                // Unlike addRow, a null value here sets the cell to empty text, clearing any
                // earlier value.
                val value = newValue[formOptions[i].id]?.toString() ?: ""
                text = value
            }
        }
    }

    private fun createRow(): TableRow {
        // weightSum is the options count, and each cell has width 0 and weight 1, so with 4
        // options each cell takes a quarter of the row width.
        val columns = item.options!!.size //Number of visible columns
        val row = TableRow(itemView.context)
        val layoutParams: TableLayout.LayoutParams = TableLayout.LayoutParams(
            TableRow.LayoutParams.MATCH_PARENT,
            TableRow.LayoutParams.WRAP_CONTENT
        )
        row.weightSum = columns.toFloat()
        row.layoutParams = layoutParams

        return row
    }

    private fun createTextView(@StyleRes style: Int = R.style.ts_Text): TextView {
        // The style is passed to the constructor and also applied as text appearance; the header
        // uses ts_Item_Subtitle and data cells use the default ts_Text.
        val textView = TextView(itemView.context, null, style)
        TextViewCompat.setTextAppearance(textView, style)

        textView.gravity = Gravity.CENTER
        val params = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT)
        params.span = 1
        params.weight = 1f
        params.gravity = Gravity.CENTER
        textView.layoutParams = params

        return textView
    }
}
