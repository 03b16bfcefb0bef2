/*
 * Binds a list of FormFieldItem rows to RecyclerView holders. Each item's FormType picks a view
 * type, and the view type picks an AccountVH subclass. Each new holder is styled once from this
 * adapter before any item is bound to it.
 */
package com.ts.sdk.ui.quickstart.form.account

import android.view.ViewGroup

import com.ts.sdk.ui.views.styles.AdapterWithStyleBundle
import com.ts.sdk.ui.views.styles.StyleBundle

open class AccountAdapter(
    override val styleBundle: StyleBundle,
    val list: List<FormFieldItem>,
    val onClick: (FormFieldItem) -> Unit
) : AdapterWithStyleBundle<AccountVH>(styleBundle) {

    /**
     * These styles are lazy, so each one is resolved on first access and then reused by every
     * holder that reads it.
     */
    internal val rowStyle by lazy { getRowStyle("body") }
    internal val highlightedStyle by lazy { getRowStyle("body", "highlighted") }
    internal val iconHighlightedStyle by lazy { getRowStyle("icon", "highlighted") }
    internal val btnStyle by lazy { getRowStyle("button") }

    override fun onCreateViewHolderWithStyle(parent: ViewGroup, viewType: Int): AccountVH {
        val accountVH = when (viewType) {
            VIEW_TYPE_BUTTON -> AccountButtonVH(parent)
            VIEW_TYPE_SWITCH -> AccountSwitchVH(parent)
            VIEW_TYPE_SEPARATOR -> AccountSeparatorVH(parent)
            else -> AccountButtonVH(parent)
        }
        accountVH.applyStyleBundle(this)
        return accountVH
    }

    /**
     * OTHER maps to type 4, which onCreateViewHolderWithStyle does not list, so such rows fall to
     * its else branch and show as buttons.
     */
    override fun getItemViewType(position: Int) = when (list[position].type) {
        FormType.BUTTON -> VIEW_TYPE_BUTTON
        FormType.TOGGLE -> VIEW_TYPE_SWITCH
        FormType.SEPARATOR -> VIEW_TYPE_SEPARATOR
        FormType.OTHER -> VIEW_TYPE_UNKNOWN
        else -> VIEW_TYPE_BUTTON
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Styling was done at creation, so binding only passes the item and this adapter, whose
     * onClick and styles the holder reads.
     */
    override fun onBindViewHolder(holder: AccountVH, position: Int) {
        holder.updateVH(list[position], this)
    }

    companion object {
        private const val VIEW_TYPE_BUTTON = 1
        private const val VIEW_TYPE_SWITCH = 2
        private const val VIEW_TYPE_SEPARATOR = 3
        private const val VIEW_TYPE_UNKNOWN = 4
    }
}
