/*
 * Base row for a target selection list. It looks up a title and a divider and colors them from the
 * adapter's title and row styles. Subclasses swap in other layouts, override the title view and
 * add their own styling after calling applyStyleBundle.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ts.sdk.ui.R
import com.ts.sdk.ui.views.styles.ViewHolderWithStyleBundle
import com.ts.sdk.ui.views.styles.lineColorHex
import com.ts.sdk.ui.views.styles.tintColorHex

internal open class RegularVH(itemView: View) : ViewHolderWithStyleBundle<SelectionAdapter<*>>(itemView) {

    companion object {
        fun create(parent: ViewGroup): RegularVH {
            return RegularVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.ts_authenticator_otp_target_item, parent, false))
        }
    }

    /**
     * Lazy, so the lookup runs on first use; open, so a subclass can point it at a view with a
     * different ID.
     */
    open val tvTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.ts_otp_item_tv_title) }
    val viewTargetSelectionDivider: View by lazy { itemView.findViewById<View>(R.id.ts_target_selection_divider) }

    /**
     * Subclasses that call super get these two colors before their own styling.
     */
    override fun applyStyleBundle(adapter: SelectionAdapter<*>) {
        tvTitle.setTextColor(adapter.titleStyle.tintColorHex)
        viewTargetSelectionDivider.setBackgroundColor(adapter.rowStyle.lineColorHex)
    }
}
