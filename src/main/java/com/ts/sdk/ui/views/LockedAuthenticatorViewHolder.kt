package com.ts.sdk.ui.views

import android.view.ViewGroup
import com.ts.mobile.sdk.UIStyle

/**
 * The view holder class for a locked authenticator in the list of authenticators: a disabled row
 * on the locked row style.
 */
internal open class LockedAuthenticatorViewHolder<DataHolder>(parent: ViewGroup) : DisabledAuthenticatorViewHolder<DataHolder>(parent) {
    override val rowStyle: UIStyle by lazy { adapter.rowLockedStyle }
}
