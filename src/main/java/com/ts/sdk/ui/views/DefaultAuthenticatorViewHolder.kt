/*
 * The default authenticator row, identical to the bold highlighted row.
 */
package com.ts.sdk.ui.views

import android.view.ViewGroup

internal open class DefaultAuthenticatorViewHolder<out DataHolder>(parent: ViewGroup) : BoldAuthenticatorViewHolder<DataHolder>(parent)
