/*
 * Click handler that calls the CTA callback with its dialog, then dismisses the dialog once that
 * callback returns.
 */
package com.ts.sdk.ui.base.utils

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class LetCtaListener4(
    private val text: String,
    private val rootView: View,
    private val onClickCTA: (AlertDialog) -> Unit,
    private val d: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        onClickCTA(d)
        d.dismiss()
    }
}
