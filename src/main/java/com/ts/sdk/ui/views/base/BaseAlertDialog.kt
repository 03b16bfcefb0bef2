/*
 * An AlertDialog whose wasDismissed flag is true after the last dismiss or hide call and false
 * after show; wasDismissedOnPause is a flag that callers set and clear themselves.
 */
package com.ts.sdk.ui.views.base

import android.content.Context
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog

open class BaseAlertDialog(context: Context, @StyleRes themeResId: Int) :
    AlertDialog(context, themeResId) {

    var wasDismissed = false
        private set

    var wasDismissedOnPause = false

    override fun dismiss() {
        super.dismiss()
        wasDismissed = true
    }

    override fun hide() {
        super.hide()
        wasDismissed = true
    }

    override fun show() {
        super.show()
        wasDismissed = false
    }
}
