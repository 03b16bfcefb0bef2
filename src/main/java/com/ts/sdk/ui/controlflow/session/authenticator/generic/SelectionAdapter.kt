/*
 * RecyclerView adapter that lists authenticator targets and reports a tap on a row through the
 * itemSelected callback. getItemViewType sorts each target into a row type from its class, channel
 * and device details. onCreateViewHolderWithStyle picks a holder class for that type, and
 * onBindViewHolder fills in the title and subtitle. The type is worked out again from targets on
 * every call, so the create, bind and getDeviceDetails steps always agree on a row's type. Row
 * styles are resolved lazily, once each, on first access.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.view.ViewGroup
import com.ts.mobile.sdk.AuthenticatorTarget
import com.ts.mobile.sdk.OtpChannel
import com.ts.mobile.sdk.OtpTarget
import com.ts.mobile.sdk.TargetDeviceDetails
import com.ts.mobile.sdk.TotpTarget
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.AdapterWithStyleBundle
import com.ts.sdk.ui.views.styles.StyleBundle

internal class SelectionAdapter<TargetType : AuthenticatorTarget>(
    styleBundle: StyleBundle,
    val vm: TSViewModel<*>,
    private var targets: List<TargetType>,
    private val itemSelected: (TargetType) -> Unit
) : AdapterWithStyleBundle<RegularVH>(styleBundle) {

    companion object {
        const val TARGET_TYPE_DEVICE_OTP_PUSH = 0
        const val TARGET_TYPE_DEVICE_TOTP = 1
        const val TARGET_TYPE_GENERIC = 2
        const val TARGET_TYPE_DEVICE_TOTP_CURRENT = 5
    }

    val rowStyle by lazy { getRowStyle() }
    val titleStyle by lazy { getRowStyle("title") }
    val descStyle by lazy { getRowStyle("description") }
    val iconStyle by lazy { getRowStyle("icon") }

    val rowHighlightedStyle by lazy { getRowStyle("highlighted") }
    val titleHighlightedStyle by lazy { getRowStyle("title", "highlighted") }
    val iconHighlightedStyle by lazy { getRowStyle("icon", "highlighted") }

    /**
     * The type comes from the target's class. A TotpTarget whose details have isCurrent == true
     * gives 5 (TARGET_TYPE_DEVICE_TOTP_CURRENT); with null details or isCurrent false or null it
     * gives 1. An OtpTarget gives 0 only on the push channel, and 2 on any other channel. Any
     * other target gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        val target = targets[position]

        return when (target) {
            is TotpTarget -> {
                val details = target.deviceDetails
                when (details?.isCurrent) {
                    true -> TARGET_TYPE_DEVICE_TOTP_CURRENT
                    else -> TARGET_TYPE_DEVICE_TOTP
                }
            }
            is OtpTarget -> {
                when (target.channel) {

                    OtpChannel.PushNotification -> TARGET_TYPE_DEVICE_OTP_PUSH
                    else -> TARGET_TYPE_GENERIC
                }
            }
            else -> TARGET_TYPE_GENERIC
        }
    }

    override fun getItemCount(): Int {
        return targets.size
    }

    /**
     * Types 0 and 1 both fall to the else branch and get a DeviceVH. Binding casts every
     * non-generic holder to DeviceVH, so each type created here other than TARGET_TYPE_GENERIC
     * must yield a holder that passes that cast.
     */
    override fun onCreateViewHolderWithStyle(parent: ViewGroup, viewType: Int): RegularVH {
        return when (viewType) {

            TARGET_TYPE_DEVICE_TOTP_CURRENT -> CurrentDeviceVH.create(parent)
            TARGET_TYPE_GENERIC -> RegularVH.create(parent)
            else -> DeviceVH.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RegularVH, position: Int) {
        val target = targets[position]

        when (getItemViewType(position)) {
            TARGET_TYPE_GENERIC -> {
                with(holder) {
                    tvTitle.text = target.description
                }
            }
            else -> {
                val vh = holder as DeviceVH

                // Only non-generic types reach this branch, so getDeviceDetails finds a matching
                // case here and does not throw.
                val deviceDetails = getDeviceDetails(position)

                with(vh) {
                    // Without device details the row shows the target's description and no
                    // last-used line.
                    tvTitle.text = deviceDetails?.model ?: target.description

                    // With no lastAccessed, the subtitle text is set to null. This clears any
                    // value left over from an earlier binding of a recycled holder.
                    tvSubtitle.text = deviceDetails?.lastAccessed?.time?.let {
                        vm.formatString(R.string.ts_authenticator_totp_targets_recently_used, it.toLocaleString())
                    }
                }
            }
        }

        // The listener is set again on every bind, which replaces the one left by an earlier
        // position. It captures the target read at bind time.
        with(holder) {
            this.itemView.setOnClickListener {
                itemSelected(target)
            }
        }
    }

    /**
     * Casts the target to the class its view type implies, then returns that target's device
     * details, which may be null. Generic rows have no device details, so that case throws.
     */
    private fun getDeviceDetails(position: Int): TargetDeviceDetails? {
        return when (getItemViewType(position)) {
            TARGET_TYPE_DEVICE_TOTP -> {
                val target = targets[position] as TotpTarget
                target.deviceDetails
            }

            TARGET_TYPE_DEVICE_TOTP_CURRENT -> {
                val target = targets[position] as TotpTarget
                target.deviceDetails
            }

            TARGET_TYPE_DEVICE_OTP_PUSH -> {
                val target = targets[position] as OtpTarget
                target.deviceDetails
            }
            else -> {
                throw DefaultUIHandlerUnsupportedException("Unsupported viewType. type: ${getItemViewType(position)}")
            }
        }
    }
}
