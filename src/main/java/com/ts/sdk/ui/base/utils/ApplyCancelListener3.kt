/*
 * Click handler that hands its dialog to the cancel callback, then dismisses that same dialog.
 */
package com.ts.sdk.ui.base.utils

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class ApplyCancelListener3(
    private val onClickCancel: (AlertDialog) -> Unit,
    private val d: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        onClickCancel(d)
        d.dismiss()
    }
}
