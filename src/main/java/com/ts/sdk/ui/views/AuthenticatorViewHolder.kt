/*
 * Binds the shared authenticator row layout and colors it from styles taken from the adapter. The
 * icon, title, status and divider views are looked up once, when the holder is built. The four
 * styles are read lazily from `adapter`, so that property must be assigned before applyStyleBundle
 * runs or any style is first read. Subclasses change the row's look by overriding the style
 * properties, leaving applyStyleBundle as it is.
 */
package com.ts.sdk.ui.views

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ts.mobile.sdk.UIStyle
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.utils.setImageTintList
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.lineColorHex
import com.ts.sdk.ui.views.styles.tintColorHex
import com.ts.sdk.ui.views.styles.ViewHolderWithStyleBundle

/**
 * Common base [androidx.recyclerview.widget.RecyclerView.ViewHolder] for ViewHolders presenting registered or
 * updateable [com.ts.mobile.sdk.Authenticator]s. If clients need customization, they should supply their own
 * extension of this class compatible with their targeted RecyclerView.

 */
open class AuthenticatorViewHolder<out DataHolder>(parent: ViewGroup) :
    ViewHolderWithStyleBundle<RegistrableAuthenticatorsRecyclerAdapter<*>>(
        parent,
        R.layout.ts_view_authenticators_item
    ) {

    /**
     * Reading this before it is assigned throws. The lazy styles below read this property, not the
     * parameter passed to applyStyleBundle.
     */
    lateinit var adapter: RegistrableAuthenticatorsRecyclerAdapter<*>

    val ivIcon: ImageView = itemView.findViewById(R.id.ts_approval_location_icon)
    val tvTitle: TextView = itemView.findViewById(R.id.ts_item_tv_title)
    val ivStatus: ImageView = itemView.findViewById(R.id.ts_item_iv_status)
    /**
     * Each style is fetched from the adapter on first read and then cached, so later changes to
     * the adapter's style are not seen by this holder.
     */
    open val rowStyle: UIStyle by lazy { adapter.rowStyle }
    open val titleStyle: UIStyle by lazy { adapter.titleStyle }
    open val descriptionStyle: UIStyle by lazy { adapter.descriptionStyle }
    open val iconStyle: UIStyle by lazy { adapter.iconStyle }

    private val viewAuthItemDivider: TextView = itemView.findViewById(R.id.ts_auth_item_divider)

    /**
     * The background target is the whole item view, so the row color fills the entire row.
     */
    val cvBg: View get() = itemView

    /**
     * Only the title, icon and row styles are applied here; descriptionStyle is not used.
     */
    override fun applyStyleBundle(adapter: RegistrableAuthenticatorsRecyclerAdapter<*>) {
        tvTitle.setTextColor(titleStyle.tintColorHex)
        ivIcon.setImageTintList(iconStyle.tintColorHex)

        cvBg.setBackgroundColor(rowStyle.backgroundColorHex)
        viewAuthItemDivider.setBackgroundColor(rowStyle.lineColorHex)
    }
}
