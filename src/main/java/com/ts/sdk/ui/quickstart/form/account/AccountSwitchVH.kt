package com.ts.sdk.ui.quickstart.form.account

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SwitchCompat

import com.ts.sdk.ui.R

internal class AccountSwitchVH(parent: ViewGroup) : AccountVH(
    parent
) {
    /**
     * The switch is made visible only in this holder type.
     */
    override fun applyStyleBundle(adapter: AccountAdapter) {
        itemView.findViewById<SwitchCompat>(R.id.ts_qs_form_account_item_switch)
            .visibility = View.VISIBLE
    }

    override fun updateVH(item: FormFieldItem, adapter: AccountAdapter) {
        super.updateVH(item, adapter)

        itemView.findViewById<SwitchCompat>(R.id.ts_qs_form_account_item_switch).apply {
            // The listener of the item bound before is removed first, so showing this item's
            // value reports no click.
            setOnCheckedChangeListener(null)
            isChecked = item.getToggleValue()

            // Any toggle, on or off, is reported as a click on the item.
            setOnCheckedChangeListener { _, _ ->
                adapter.onClick(item)
            }
        }
    }
}
