/*
 * Highlighted authenticator row: it swaps the title, icon and row styles for the adapter's
 * highlighted ones and shows the title in bold.
 */
package com.ts.sdk.ui.views

import android.graphics.Typeface
import android.view.ViewGroup

import com.ts.mobile.sdk.UIStyle

internal open class BoldAuthenticatorViewHolder<out DataHolder>(parent: ViewGroup) : AuthenticatorViewHolder<DataHolder>(parent){

    override val titleStyle: UIStyle by lazy { adapter.titleHighlightedStyle }

    override val iconStyle: UIStyle by lazy { adapter.iconHighlightedStyle }

    override val rowStyle: UIStyle by lazy { adapter.rowHighlightedStyle }

    init {
        // Set once at construction; the description style stays the base one.
        super.tvTitle.typeface = Typeface.DEFAULT_BOLD
    }

}
