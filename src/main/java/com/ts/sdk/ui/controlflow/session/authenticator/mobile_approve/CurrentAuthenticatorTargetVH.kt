package com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import com.ts.mobile.sdk.AuthenticatorTarget
import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle
import com.ts.sdk.ui.views.styles.getLineColorHex
import com.ts.sdk.ui.views.styles.getTintColorHex
import com.ts.sdk.ui.views.styles.tintImage

/** Extension of [AuthenticatorTargetVH] intended for the current target.
 */
internal open class CurrentAuthenticatorTargetVH<TargetType: AuthenticatorTarget>(
    parent: ViewGroup
) : AuthenticatorTargetVH<TargetType>(parent) {

    /**
     * This repeats the base styling instead of calling super, because super would hide the tag. It
     * then marks the current device with a visible tag and a bold title.
     */
    override fun applyStyleBundle(adapter: MultiTargetSelectionAdapter<TargetType>) {
        tvTitle.setTextColor(adapter.titleStyle.getTintColorHex())
        vLine.setBackgroundColor(adapter.rowStyle.getLineColorHex())
        ivIcon.tintImage(adapter.iconStyle.getTintColorHex())
        tvSubtitle.setTextColor(adapter.descStyle.getTintColorHex())
        isCurrentDevice.visibility = View.VISIBLE
        tvTitle.typeface = Typeface.DEFAULT_BOLD
        // The tag takes the adapter's whole style bundle rather than one of its per-element
        // styles.
        isCurrentDevice.applyStyleBundle(adapter.styleBundle)
    }

}
