/*
 * Styles the configuration row that stands for the default entry. After the shared button and
 * subtitle styling, it bolds the title, shows the default tag and paints the row, title, icon and
 * separator with the highlighted styles instead of the plain ones.
 */
package com.ts.sdk.ui.controlflow.session.config

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.utils.setImageTintList
import com.ts.sdk.ui.views.DefaultTagTextView
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.lineColorHex
import com.ts.sdk.ui.views.styles.tintColorHex

open class DefaultConfigVH(parent: ViewGroup) : ConfigVH(parent), TSBrandingApplierWithStyle {

    /**
     * Lateinit: reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var styleBundle: StyleBundle

    // Looked up on every access, no cached reference
    private val vDefaultTag: DefaultTagTextView
        get() = itemView.findViewById(R.id.ts_config_item_default_indicator)

    override fun applyStyleBundle(adapter: TSConfigurationAdapter<*>) {
        baseApplyStyles(adapter)
        with(tvTitle) {
            typeface = Typeface.DEFAULT_BOLD
        }
        vDefaultTag.visibility = View.VISIBLE
        // The tag is styled from the adapter's bundle, not from this holder's own styleBundle.
        vDefaultTag.applyStyleBundle(adapter.styleBundle, null)
        itemView.setBackgroundColor(adapter.rowHighlightedStyle.backgroundColorHex)
        tvTitle.setTextColor(adapter.titleHighlightedStyle.tintColorHex)
        ivIcon.setImageTintList(adapter.iconHighlightedStyle.tintColorHex)
        viewConfigListItemSeparator.setBackgroundColor(adapter.rowHighlightedStyle.lineColorHex)
    }
}
