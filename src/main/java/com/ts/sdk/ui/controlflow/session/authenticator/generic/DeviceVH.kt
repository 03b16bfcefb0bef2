/*
 * Row for a device target with title, subtitle, icon and a current-device tag. It builds on
 * RegularVH's title and divider styling, tints the icon and subtitle, and hides the tag.
 * CurrentDeviceVH shares this layout and overrides the styling.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ts.sdk.ui.R
import com.ts.sdk.ui.views.DefaultTagTextView
import com.ts.sdk.ui.views.styles.tintColorHex
import com.ts.sdk.ui.views.styles.tintImage

internal open class DeviceVH(itemView: View) : RegularVH(itemView) {

    companion object {
        /**
         * Uses the push target item layout, not RegularVH's layout, so the view IDs below must
         * exist in it.
         */
        fun create(parent: ViewGroup): DeviceVH {
            return DeviceVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.ts_authenticator_otp_push_target_item, parent, false))
        }
    }

    /**
     * Overrides RegularVH's lazy title with an eager lookup under this layout's own ID. The base
     * styling therefore colors this view.
     */
    override val tvTitle: TextView = itemView.findViewById(R.id.ts_otp_push_target_item_tv_title)
    val tvSubtitle: TextView = itemView.findViewById(R.id.ts_otp_push_target_item_tv_subtitle)
    val isCurrentDevice: DefaultTagTextView = itemView.findViewById(R.id.ts_otp_push_target_item_default_indicator)
    val ivIcon: ImageView = itemView.findViewById(R.id.ts_otp_push_target_item_iv)

    override fun applyStyleBundle(adapter: SelectionAdapter<*>) {
        // super runs first to set the title color and divider line; the icon, tag and subtitle are
        // styled after it.
        super.applyStyleBundle(adapter)
        ivIcon.tintImage(adapter.iconStyle.tintColorHex)
        isCurrentDevice.visibility = View.GONE // will be changed to visible in CurrentDeviceVH
        tvSubtitle.setTextColor(adapter.descStyle.tintColorHex)
    }
}
