package com.ts.sdk.ui.views

import com.ts.sdk.ui.uihandler.TSDAuthenticator
import com.ts.sdk.ui.views.styles.StyleBundle

/**
 * Recycler adapter for a list of authenticators that can all be chosen: every row is a regular,
 * clickable row, whatever the registration state of its data holder.
 *
 * @param styleBundle the style bundle for this application
 * @param authenticators the list of [TSDAuthenticator] to show as a list of items row
 * @param onClick click listener for each item row
 */
open class RegisteredAuthenticatorsRecyclerAdapter<DataHolder>(
        styleBundle: StyleBundle,
        authenticators: List<TSDAuthenticator<DataHolder>>,
        onClick: (item: TSDAuthenticator<DataHolder>, position: Int) -> Unit
): RegistrableAuthenticatorsRecyclerAdapter<DataHolder>(styleBundle, authenticators, onClick) {

    override fun getItemViewType(position: Int): Int = KEY_REGULAR
}
