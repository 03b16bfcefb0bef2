/*
 * Variant of AccountAdapter that ignores the view type and builds every row as a footer button,
 * styling each holder once when it is created.
 */
package com.ts.sdk.ui.quickstart.form.account

import android.view.ViewGroup

import com.ts.sdk.ui.views.styles.StyleBundle

class AccountFooterAdapter(
    styleBundle: StyleBundle,
    list: List<FormFieldItem>,
    onClick: (FormFieldItem) -> Unit
) : AccountAdapter(styleBundle, list, onClick) {

    override fun onCreateViewHolderWithStyle(parent: ViewGroup, viewType: Int): AccountVH =
        AccountFooterButtonVH(parent).also { it.applyStyleBundle(this) }
}
