/*
 * Click handler that runs the cancel callback with its dialog while the dialog still shows, then
 * dismisses it. If the callback throws, the dismiss is skipped.
 */
package com.ts.sdk.ui.base.utils

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.UIStyleAttributes

internal class ApplyStyledCancelListener12(
    private val bundle: StyleBundle,
    private val onClickCancel: (AlertDialog) -> Unit,
    private val d: AlertDialog,
    private val attr: UIStyleAttributes
) : View.OnClickListener {
    override fun onClick(v: View) {
        onClickCancel(d)
        d.dismiss()
    }
}
