/*
 * Feeds a fixed list of managed devices into a RecyclerView, giving each position one of three row
 * kinds: the current device, another device with a recorded last access, or a placeholder.
 * getItemViewType picks the kind, onCreateViewHolderWithStyle maps it to a holder class, and
 * onBindViewHolder fills in text, icon and click handling. The holders take their colours from the
 * lazily resolved styles below.
 */
package com.ts.sdk.ui.controlflow.session.dm

import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.ts.mobile.sdk.DeviceInfo
import com.ts.mobile.sdk.ManagedDevice
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.utils.deviceLastAccessLocation
import com.ts.sdk.ui.base.utils.shortCalendarName
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.AdapterWithStyleBundle
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.tintColorHex
import com.ts.sdk.ui.views.styles.tintImage

class DeviceManagementRecyclerAdapter(
    styleBundle: StyleBundle,
    private val list: List<ManagedDevice>,
    private val onItemClicked: (device: ManagedDevice, position: Int) -> Unit,
) : AdapterWithStyleBundle<DeviceVH>(styleBundle) {

    /**
     * Each style is looked up through getRowStyle once, on first access, and then shared by every
     * holder this adapter styles.
     */
    val rowStyle by lazy { getRowStyle() }
    val titleStyle by lazy { getRowStyle("title") }
    val descriptionStyle by lazy { getRowStyle("description") }

    val iconStyle by lazy { getRowStyle("icon") }
    val titleHighlightedStyle by lazy { getRowStyle("title", "highlighted") }
    val iconHighlightedStyle by lazy { getRowStyle("icon", "highlighted") }

    val rowHighlightedStyle by lazy { getRowStyle("highlighted") }

    val sectionHeaderStyle by lazy { getRowStyle("section_header") }
    val sectionStyle by lazy { getRowStyle("section_separator") }


    override fun getItemCount(): Int = list.size

    /**
     * The current-device check wins over lastAccess, so a current device with no last access still
     * gets the current row; only a non-current device without lastAccess becomes a placeholder.
     */
    override fun getItemViewType(position: Int): Int {
        val info = list[position].info
        return when {
            info.isCurrent == true -> ARG_VIEW_TYPE_CURRENT
            info.lastAccess != null -> ARG_VIEW_TYPE_OTHER
            else -> ARG_VIEW_TYPE_PLACEHOLDER
        }
    }

    override fun onCreateViewHolderWithStyle(parent: ViewGroup, viewType: Int): DeviceVH {

        return when (viewType) {
            ARG_VIEW_TYPE_CURRENT -> CurrentDeviceVH(parent = parent)
            // Other and placeholder rows share the default DeviceVH layout; any type that
            // getItemViewType does not produce throws.
            ARG_VIEW_TYPE_OTHER, ARG_VIEW_TYPE_PLACEHOLDER -> DeviceVH(parent = parent)
            else -> throw DefaultUIHandlerUnsupportedException("view-type $viewType",
                "Add view-type to onCreateViewHolder()")
        }
    }

    override fun onBindViewHolder(holder: DeviceVH, position: Int) {
        val device = list[position]
        val info = device.info

        val context = holder.tvName.context
        // Placeholder rows have their own view type, so RecyclerView only recycles them into other
        // placeholder positions and the GONE name set below never carries over into a real device
        // row.
        if (getItemViewType(position) != ARG_VIEW_TYPE_PLACEHOLDER) {
            holder.tvName.text = info.name
            holder.tvLastUsed.text = context.formatString(
                uiContext,
                R.string.ts_session_dm_last_used_date,
                info.lastAccess.shortCalendarName())

            val location = info.deviceLastAccessLocation(context)
            // The location part is optional: when present, it is appended after a space to the
            // date text already set above.
            if (location != null) {
                holder.tvLastUsed.text = holder.tvLastUsed.text.toString() + " " +
                        context.formatString(
                            uiContext,
                            R.string.ts_session_dm_last_used_location,
                            location)
            }

            // The lambda captures the position at bind time and passes it to the caller together
            // with the device.
            holder.vgInfo.setOnClickListener { onItemClicked(device, position) }

            holder.ivDevice.setImageResource(info.getImage())
            holder.ivDevice.tintImage(
                if (info.isCurrent) iconHighlightedStyle.tintColorHex
                else iconStyle.tintColorHex)
        } else {
            holder.tvName.visibility = View.GONE
            holder.tvLastUsed.text = context.formatString(
                uiContext,
                R.string.ts_session_dm_details_no_other_devices_available,
            )
        }
    }

    companion object {
        private const val ARG_VIEW_TYPE_CURRENT = 1
        private const val ARG_VIEW_TYPE_OTHER = 2
        private const val ARG_VIEW_TYPE_PLACEHOLDER = 3

        /**
         * Matching is exact and case-sensitive: "Android" gets the mobile icon, while "android" or
         * any unlisted OS type falls through to the web icon.
         */
        @DrawableRes
        fun DeviceInfo.getImage() = when (this.osType) {
            "iPhone", "iOS", "Android" -> R.drawable.ts_ic_dm_type_mobile
            else -> R.drawable.ts_ic_dm_type_web
        }
    }
}
