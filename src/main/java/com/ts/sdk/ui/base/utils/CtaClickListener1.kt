/*
 * Click handler that hands its dialog to the CTA callback first and then dismisses it, so the
 * callback sees the dialog still open.
 */
package com.ts.sdk.ui.base.utils

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ts.mobile.sdk.UIStyle

internal class CtaClickListener1(
    private val text: String,
    private val rootView: View,
    private val btnStyle: UIStyle,
    private val onClickCTA: (AlertDialog) -> Unit,
    private val d: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        onClickCTA(d)
        d.dismiss()
    }
}
