/*
 * Click handler that closes the dialog it was built with.
 */
package com.ts.sdk.ui.base.utils

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ts.mobile.sdk.UIStyle

internal class ApplyDismissListener9(
    private val cancelCta: String,
    private val btnStyle: UIStyle,
    private val d: AlertDialog
) : View.OnClickListener {
    /**
     * Any click on the attached view dismisses the captured dialog, whichever view was passed in.
     */
    override fun onClick(v: View) {
        d.dismiss()
    }
}
