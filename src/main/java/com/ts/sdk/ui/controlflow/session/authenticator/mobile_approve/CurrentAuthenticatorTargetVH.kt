/*
 * Styles a row for the current-device target: it uses the same colors as the base holder, and also
 * shows and styles the device tag and makes the title bold.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import com.ts.mobile.sdk.AuthenticatorTarget
import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle
import com.ts.sdk.ui.views.styles.lineColorHex
import com.ts.sdk.ui.views.styles.tintColorHex
import com.ts.sdk.ui.views.styles.tintImage

/** Extension of [AuthenticatorTargetVH] intended for the current target.
 */
internal open class CurrentAuthenticatorTargetVH<TargetType: AuthenticatorTarget>(
    parent: ViewGroup
) : AuthenticatorTargetVH<TargetType>(parent) {

    /**
     * Repeats the base coloring instead of calling super, so the base step that hides the device
     * tag never runs here.
     */
    override fun applyStyleBundle(adapter: MultiTargetSelectionAdapter<TargetType>) {
        tvTitle.setTextColor(adapter.titleStyle.tintColorHex)
        vLine.setBackgroundColor(adapter.rowStyle.lineColorHex)
        ivIcon.tintImage(adapter.iconStyle.tintColorHex)
        tvSubtitle.setTextColor(adapter.descStyle.tintColorHex)
        isCurrentDevice.visibility = View.VISIBLE
        tvTitle.typeface = Typeface.DEFAULT_BOLD
        // The tag takes its look from the adapter's whole style bundle, not from one of the
        // per-field styles used above.
        isCurrentDevice.applyStyleBundle(adapter.styleBundle)
    }

}
