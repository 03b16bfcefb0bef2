/*
 * Holder for button rows. At creation it shows the icon, tinted with the adapter's highlighted
 * icon style. Each bind adds an optional subtitle and sends taps on the whole row to the adapter's
 * onClick.
 */
package com.ts.sdk.ui.quickstart.form.account

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.utils.setImageTintList
import com.ts.sdk.ui.views.styles.tintColorHex

class AccountButtonVH(parent: ViewGroup) : AccountVH(parent) {

    override fun applyStyleBundle(adapter: AccountAdapter) {
        itemView.findViewById<ImageView>(R.id.ts_qs_form_account_item_iv).apply {
            visibility = View.VISIBLE
            setImageTintList(adapter.iconHighlightedStyle.tintColorHex)
        }
    }

    override fun updateVH(item: FormFieldItem, adapter: AccountAdapter) {
        super.updateVH(item, adapter)
        // Only an item with a non-null string value shows and colours the subtitle.
        item.getStringValue()?.let { subtitle ->
            itemView.findViewById<TextView>(R.id.ts_qs_form_account_item_tv_subtitle).apply {
                visibility = View.VISIBLE
                setTextColor(adapter.rowStyle.tintColorHex)
                text = subtitle
            }
        }
        itemView.setOnClickListener { adapter.onClick(item) }
    }
}
