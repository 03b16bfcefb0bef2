package com.ts.sdk.ui.views

import android.view.ViewGroup
import com.ts.mobile.sdk.UIStyle

/**
 * The view holder class for a disabled authenticator in the list of authenticators
 */
internal open class DisabledAuthenticatorViewHolder<DataHolder>(parent: ViewGroup) : AuthenticatorViewHolder<DataHolder>(parent) {
    override val titleStyle: UIStyle by lazy { adapter.titleDisabledStyle }

    override val iconStyle: UIStyle by lazy { adapter.iconDisabledStyle }

    override val rowStyle: UIStyle by lazy { adapter.rowDisabledStyle }

    /**
     * Disabled rows take no clicks and lose the card foreground, so they show no press feedback.
     */
    init {
        cvBg.isClickable = false
        cvBg.foreground = null
    }
}
