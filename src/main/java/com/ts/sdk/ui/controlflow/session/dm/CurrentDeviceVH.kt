/*
 * Renders the list row for the device the session is running on, using the header layout that adds
 * section labels and divider lines for the current and other devices. It reuses the name,
 * last-used text and info group that the base holder finds, and its styling pass replaces the base
 * one rather than extending it.
 */
package com.ts.sdk.ui.controlflow.session.dm

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ts.sdk.ui.R
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.lineColorHex
import com.ts.sdk.ui.views.styles.tintColorHex

class CurrentDeviceVH(parent: ViewGroup) :
    DeviceVH(parent, R.layout.ts_session_dm_list_item_header) {

    val spaceOthers = itemView.findViewById<View>(R.id.ts_dm_section_space_others)
    val viewThisLine = itemView.findViewById<View>(R.id.ts_dm_section_line_this)
    val viewOthersLine = itemView.findViewById<View>(R.id.ts_dm_section_line_others)
    val tvOthers: TextView = itemView.findViewById(R.id.ts_dm_section_tv_others)
    val tvThis: TextView = itemView.findViewById(R.id.ts_dm_section_tv_this)

    /**
     * Does not call the base version, so the row background and title colour come from the
     * highlighted styles instead of the plain row and title styles.
     */
    override fun applyStyleBundle(adapter: DeviceManagementRecyclerAdapter) {
        tvOthers.text = adapter.uiContext.getString("ts_session_dm_section_others")
        tvThis.text = adapter.uiContext.getString("ts_session_dm_section_current")

        val tintColor = adapter.sectionHeaderStyle.tintColorHex
        tvThis.setTextColor(tintColor)
        tvOthers.setTextColor(tintColor)

        val lineColor = adapter.sectionHeaderStyle.lineColorHex
        viewThisLine.setBackgroundColor(lineColor)
        viewOthersLine.setBackgroundColor(lineColor)

        val backgroundColor = adapter.sectionStyle.backgroundColorHex
        spaceOthers.setBackgroundColor(backgroundColor)

        vgInfo.setBackgroundColor(adapter.rowHighlightedStyle.backgroundColorHex)
        tvName.setTextColor(adapter.titleHighlightedStyle.tintColorHex)
        tvLastUsed.setTextColor(adapter.descriptionStyle.tintColorHex)
    }
}
