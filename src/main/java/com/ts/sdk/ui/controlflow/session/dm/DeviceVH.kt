/*
 * Base holder for a device row: it looks up the info group, name, last-used text, icon and an
 * optional divider in its layout, then colours them from the adapter's plain row, title and
 * description styles. A subclass may pass another layout, which must still hold the same
 * non-optional ids.
 */
package com.ts.sdk.ui.controlflow.session.dm

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ts.sdk.ui.R
import com.ts.sdk.ui.views.styles.ViewHolderWithStyleBundle
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.lineColorHex
import com.ts.sdk.ui.views.styles.tintColorHex

open class DeviceVH(
    parent: ViewGroup,
    @LayoutRes layoutRes: Int = R.layout.ts_session_dm_list_item,
) : ViewHolderWithStyleBundle<DeviceManagementRecyclerAdapter>(parent, layoutRes) {
    val vgInfo: ViewGroup = itemView.findViewById(R.id.ts_dm_item_vg_device)
    val tvName: TextView = itemView.findViewById(R.id.ts_dm_item_tv_name)
    val tvLastUsed: TextView = itemView.findViewById(R.id.ts_dm_item_tv_last_used)
    val ivDevice: ImageView = itemView.findViewById(R.id.ts_dm_item_iv_device)

    /**
     * Nullable because this id may be missing from a layout; findViewById then returns null, and
     * the safe call during styling skips it.
     */
    val viewLine: View? = itemView.findViewById(R.id.ts_dd_space)

    override fun applyStyleBundle(adapter: DeviceManagementRecyclerAdapter) {
        vgInfo.setBackgroundColor(adapter.rowStyle.backgroundColorHex)
        val lineColor = adapter.rowStyle.lineColorHex
        viewLine?.setBackgroundColor(lineColor)

        tvName.setTextColor(adapter.titleStyle.tintColorHex)
        tvLastUsed.setTextColor(adapter.descriptionStyle.tintColorHex)
    }

}
