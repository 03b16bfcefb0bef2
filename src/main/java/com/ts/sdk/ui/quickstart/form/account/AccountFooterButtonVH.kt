/*
 * Footer row holder with its own layout. Creation tints the button text from the adapter's button
 * style. Each bind sets the button label to the item's title and its tap to onClick.
 */
package com.ts.sdk.ui.quickstart.form.account

import android.view.ViewGroup
import android.widget.Button

import com.ts.sdk.ui.R
import com.ts.sdk.ui.views.styles.tintText

class AccountFooterButtonVH(parent: ViewGroup) : AccountVH(parent, R.layout.ts_qs_session_form_account_item_footer) {

    override fun applyStyleBundle(adapter: AccountAdapter) {
        adapter.btnStyle.tintText(itemView.findViewById<Button>(R.id.ts_qs_session_account_form_item_btn))
    }

    override fun updateVH(item: FormFieldItem, adapter: AccountAdapter) {
        super.updateVH(item, adapter)
        itemView.findViewById<Button>(R.id.ts_qs_session_account_form_item_btn).apply {
            text = item.title
            setOnClickListener { adapter.onClick(item) }
        }

    }
}
