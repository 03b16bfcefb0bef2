/*
 * Shows a list of authenticator targets as rows the user can toggle on and off, keeping one
 * Boolean flag per target in a list indexed by position. Tapping a row flips its flag, restyles
 * the row and passes the target with its new state to the itemSelected callback. Targets whose
 * device details mark them as the current device get a separate view holder type. Row styles are
 * looked up once on first use, and the tinted drawables are built from the parent's context when
 * the first view holder is created, so binding relies on that creation having happened first.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve

import android.graphics.drawable.Drawable
import android.view.ViewGroup

import com.ts.mobile.sdk.AuthenticatorTarget
import com.ts.mobile.sdk.MobileApproveTarget
import com.ts.mobile.sdk.TargetDeviceDetails
import com.ts.mobile.sdk.TotpTarget
import com.ts.mobile.sdk.UIStyle
import com.ts.sdk.ui.R
import com.ts.sdk.ui.views.styles.AdapterWithStyleBundle
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.tintDrawable
import com.ts.sdk.ui.views.styles.tintColorHex

internal class MultiTargetSelectionAdapter<TargetType : AuthenticatorTarget> constructor(
    styleBundle: StyleBundle,
    private var targets: List<TargetType>,
    private val itemSelected: (TargetType, Boolean) -> Unit
) : AdapterWithStyleBundle<AuthenticatorTargetVH<TargetType>>(styleBundle) {

    companion object {
        const val TARGET_TYPE_AUTHENTICATOR = 1
        const val TARGET_TYPE_AUTHENTICATOR_CURRENT = 2
    }

    /**
     * Starts with every target unselected and one flag per target, so a position indexes both this
     * list and targets; the two must stay the same size.
     */
    private val targetSelectedList: MutableList<Boolean> = targets.map { false }.toMutableList()

    var checkDrawable: Drawable? = null
    var emptyCheckDrawable: Drawable? = null
    var iconDrawable: Drawable? = null
    var iconHighlightedDrawable: Drawable? = null

    /**
     * Each style is looked up on first access and then reused for every later bind.
     */
    val rowStyle: UIStyle by lazy { getRowStyle() }

    val titleStyle: UIStyle by lazy { getRowStyle("title") }

    val descStyle: UIStyle by lazy { getRowStyle("subtitle") }

    val iconStyle: UIStyle by lazy { getRowStyle("icon") }

    val titleHighlightedStyle: UIStyle by lazy { getRowStyle("title", "highlighted") }

    val iconHighlightedStyle: UIStyle by lazy { getRowStyle("icon", "highlighted") }

    val descHighlightedStyle: UIStyle by lazy { getRowStyle("subtitle", "highlighted") }

    override fun getItemCount(): Int = targets.size

    override fun getItemViewType(position: Int): Int {
        // A null isCurrent, or no device details, counts as not current, so only an explicit
        // true picks the current-device row.
        val targetType: (TargetDeviceDetails?) -> Int = {
            when (it?.isCurrent) {
                true -> TARGET_TYPE_AUTHENTICATOR_CURRENT
                false -> TARGET_TYPE_AUTHENTICATOR
                null -> TARGET_TYPE_AUTHENTICATOR
            }
        }
        // Only TotpTarget and MobileApproveTarget carry device details, so every other target kind
        // always gets the plain row type.
        return when (val target = targets[position]) {
            is TotpTarget -> {
                targetType.invoke(target.deviceDetails)
            }
            is MobileApproveTarget -> {
                targetType.invoke(target.deviceDetails)
            }
            else -> {
                TARGET_TYPE_AUTHENTICATOR
            }
        }
    }

    override fun onCreateViewHolderWithStyle(parent: ViewGroup, viewType: Int): AuthenticatorTargetVH<TargetType> {
        // The tinted drawables are created once, on the first view holder creation
        if (emptyCheckDrawable == null) {
            val context = parent.context

            emptyCheckDrawable = iconStyle.tintDrawable(
                context,
                R.drawable.ts_check_placeholder
            )

            checkDrawable = iconHighlightedStyle.tintDrawable(
                context,
                R.drawable.ts_check_on
            )

            iconDrawable = iconStyle?.let {
                it.tintDrawable(
                    context,
                    R.drawable.ts_ic_dm_type_mobile
                )
            }

            iconHighlightedDrawable = iconHighlightedStyle?.let {
                it.tintDrawable(
                    context,
                    R.drawable.ts_ic_dm_type_mobile
                )
            }
        }

        // A viewType of TARGET_TYPE_AUTHENTICATOR_CURRENT builds the current-device holder, and
        // any other value falls back to the plain holder.
        return when (viewType) {
            TARGET_TYPE_AUTHENTICATOR_CURRENT -> {
                CurrentAuthenticatorTargetVH(parent)
            }
            else -> {
                AuthenticatorTargetVH(parent)
            }

        }
    }

    override fun onBindViewHolder(holder: AuthenticatorTargetVH<TargetType>, position: Int) {
        // Swaps the check background, the title and subtitle colours and the icon between their
        // highlighted and plain variants; the drawables are still null if no view holder has been
        // created yet.
        val setTargetSelected = { targetHolder: AuthenticatorTargetVH<TargetType>, selected: Boolean ->
            if(selected) {
                targetHolder.ivCheck.background = checkDrawable
                targetHolder.tvTitle.setTextColor(titleHighlightedStyle.tintColorHex)
                targetHolder.tvSubtitle.setTextColor(descHighlightedStyle.tintColorHex)
                targetHolder.ivIcon.setImageDrawable(iconHighlightedDrawable)
            } else {
                targetHolder.ivCheck.background = emptyCheckDrawable
                targetHolder.tvTitle.setTextColor(titleStyle.tintColorHex)
                targetHolder.tvSubtitle.setTextColor(descStyle.tintColorHex)
                targetHolder.ivIcon.setImageDrawable(iconDrawable)
            }
        }

        val deviceDetails = getDeviceDetails(position)
        // Without device details the row shows the target's description, and without a
        // lastAccessed time it has no recently-used line.
        holder.tvTitle.text = deviceDetails?.model ?: targets[position].description
        // When lastAccessed is present its time is formatted with toLocaleString into the
        // recently-used string; otherwise the subtitle is set to null, which also clears text left
        // over from a recycled row.
        holder.tvSubtitle.text = deviceDetails?.lastAccessed?.time?.let {
            holder.tvSubtitle.context.getString(
                R.string.ts_authenticator_mobile_approve_targets_recently_used,
                it.toLocaleString()
            )
        }
        // The selected look comes from the stored flag on every bind, so a recycled holder shows
        // the state of its new position rather than its old one.
        setTargetSelected(holder, targetSelectedList[position])
        // The listener keeps the position it was bound with. For example, the first tap on
        // position 3 flips its flag from false to true, highlights the row and calls
        // itemSelected(target, true); a second tap reverses this and sends false.
        holder.itemView.setOnClickListener {
            targetSelectedList[position] = !targetSelectedList[position]
            val target = targets[position]
            setTargetSelected(holder, targetSelectedList[position])
            itemSelected(target, targetSelectedList[position])
        }
    }

    /**
     * Uses the same type check as getItemViewType, so any target that is neither TOTP nor mobile
     * approve has no device details.
     */
    private fun getDeviceDetails(position: Int): TargetDeviceDetails? {
        val target = targets[position]
        return when(target) {
            is TotpTarget -> target.deviceDetails
            is MobileApproveTarget -> target.deviceDetails
            else -> null
        }
    }
}
