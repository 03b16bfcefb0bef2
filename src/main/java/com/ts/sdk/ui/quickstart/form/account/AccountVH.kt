/*
 * Abstract row holder for the account form screen. It colors each row and its divider line from
 * the adapter's row style, tints the title from the highlighted style, and binds the item title.
 * Subclasses can extend binding through updateVH.
 */
package com.ts.sdk.ui.quickstart.form.account

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ts.sdk.ui.R
import com.ts.sdk.ui.views.styles.ViewHolderWithStyleBundle
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.lineColorHex
import com.ts.sdk.ui.views.styles.tintColorHex

/**
 * ViewHolder for base account rows
 */

abstract class AccountVH(
    parent: ViewGroup,
    @LayoutRes layout: Int = R.layout.ts_qs_session_form_account_item
) : ViewHolderWithStyleBundle<AccountAdapter>(parent, layout) {

    override fun applyStyleBundle(adapter: AccountAdapter) {
        itemView.setBackgroundColor(adapter.rowStyle.backgroundColorHex)
        val line = itemView.findViewById<View>(R.id.ts_qs_space)
        // The safe call skips this step when the layout has no ts_qs_space view, because
        // findViewById then returns null.
        line?.setBackgroundColor(adapter.rowStyle.lineColorHex)

        itemView
            .findViewById<TextView>(R.id.ts_qs_form_account_item_tv_title)
            ?.setTextColor(adapter.highlightedStyle.tintColorHex)
    }

    open fun updateVH(item: FormFieldItem, adapter: AccountAdapter) {
        itemView.findViewById<TextView>(R.id.ts_qs_form_account_item_tv_title)?.text = item.title
    }
}
