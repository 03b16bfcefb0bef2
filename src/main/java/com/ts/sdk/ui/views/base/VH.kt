/*
 * Holds one dialog option row whose root view is used as a Button. It styles that Button with the
 * adapter's style bundle under the "popup" tag.
 */
package com.ts.sdk.ui.views.base

import android.view.ViewGroup
import android.widget.Button

import com.ts.sdk.ui.R
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.ViewHolderWithStyleBundle

class VH(
    parent: ViewGroup,
) : ViewHolderWithStyleBundle<OptionsRecyclerAdapter>(parent, R.layout.ts_uihandler_dialog_item) {
    val btn get() = itemView as Button

    override fun applyStyleBundle(adapter: OptionsRecyclerAdapter) {
        adapter.uiContext.applyStyleToButtons(UIStyleAttributes(adapter.styleBundle, "popup"), btn)
    }
}
