package com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ts.mobile.sdk.AuthenticatorTarget
import com.ts.sdk.ui.R
import com.ts.sdk.ui.views.DefaultTagTextView
import com.ts.sdk.ui.views.styles.ViewHolderWithStyleBundle
import com.ts.sdk.ui.views.styles.lineColorHex
import com.ts.sdk.ui.views.styles.tintColorHex
import com.ts.sdk.ui.views.styles.tintImage

/** Default view holder for displaying an [AuthenticatorTarget].
 *
 *  @property itemView The layout view passed to [ViewHolder] with [R.layout.ts_authenticator_target_item].
 *  @property ivIcon [ImageView] used for displaying the target's type icon.
 *  @property ivCheck [ImageView] used for displaying the target's select/unselect icon.
 *  @property tvTitle [TextView] used for displaying the title.
 *  @property tvSubtitle [TextView] used for displaying the target details.
 *  @property isCurrentDevice Tag shown when the target is the current device.
 *  @property vLine View used for displaying a line underneath a target.
 **/
internal open class AuthenticatorTargetVH<TargetType: AuthenticatorTarget>(
    parent: ViewGroup
) : ViewHolderWithStyleBundle<MultiTargetSelectionAdapter<TargetType>>(parent,
    R.layout.ts_authenticator_target_item) {

    /**
     * Views are looked up once, when the holder is built. The layout must contain every id,
     * because a missing view fails construction when the result is assigned to these non-null
     * properties.
     */
    val tvTitle: TextView = itemView.findViewById(R.id.ts_authenticator_target_item_tv_title)
    val tvSubtitle: TextView = itemView.findViewById(R.id.ts_authenticator_target_item_tv_subtitle)
    val isCurrentDevice: DefaultTagTextView = itemView.findViewById(R.id.ts_authenticator_target_item_default_indicator)
    val ivIcon: ImageView = itemView.findViewById(R.id.ts_authenticator_target_item_iv)
    val ivCheck: ImageView = itemView.findViewById(R.id.ts_authenticator_target_item_iv_check)
    var vLine: View = itemView.findViewById(R.id.ts_authenticator_target_item_divider)

    /**
     * Every view styled here gets its value from the adapter on each call. Nothing depends on what
     * an earlier call left behind.
     */
    override fun applyStyleBundle(adapter: MultiTargetSelectionAdapter<TargetType>) {
        tvTitle.setTextColor(adapter.titleStyle.tintColorHex)
        vLine.setBackgroundColor(adapter.rowStyle.lineColorHex)
        ivIcon.tintImage(adapter.iconStyle.tintColorHex)
        // The tag is hidden explicitly, so this holder never shows it, whatever the layout's
        // default is. Only the current-device subclass makes it visible.
        isCurrentDevice.visibility = View.GONE
        tvSubtitle.setTextColor(adapter.descStyle.tintColorHex)
    }
}
