/*
 * Row for the device marked as current in a target list. It uses the same layout as DeviceVH but
 * restyles it with the adapter's highlighted title, row and icon styles. It also shows the
 * current-device tag and makes the title bold.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ts.sdk.ui.R
import com.ts.sdk.ui.views.styles.lineColorHex
import com.ts.sdk.ui.views.styles.tintColorHex
import com.ts.sdk.ui.views.styles.tintImage

internal class CurrentDeviceVH(itemView: View) : DeviceVH(itemView) {

    companion object {
        /**
         * Inflates with attachToRoot false, as list item views must not be attached by the
         * inflater.
         */
        fun create(parent: ViewGroup): CurrentDeviceVH {
            return CurrentDeviceVH(LayoutInflater.from(parent.context)
                    .inflate(R.layout.ts_authenticator_otp_push_target_item, parent, false))
        }
    }

    /**
     * super is not called, so the plain title and divider colors and the hidden tag from the
     * parent classes never apply here. This method sets all of them itself.
     */
    override fun applyStyleBundle(adapter: SelectionAdapter<*>) {
        tvTitle.setTextColor(adapter.titleHighlightedStyle.tintColorHex)
        viewTargetSelectionDivider.setBackgroundColor(adapter.rowHighlightedStyle.lineColorHex)
        ivIcon.tintImage(adapter.iconHighlightedStyle.tintColorHex)

        isCurrentDevice.visibility = View.VISIBLE
        tvSubtitle.setTextColor(adapter.descStyle.tintColorHex)
        isCurrentDevice.visibility = View.VISIBLE
        // The tag gets the adapter's full style bundle and a fixed string resource as its text.
        isCurrentDevice.applyStyleBundle(adapter.styleBundle)
        isCurrentDevice.setText(R.string.ts_authenticator_totp_targets_current_device)
        tvTitle.typeface = Typeface.DEFAULT_BOLD
    }
}
