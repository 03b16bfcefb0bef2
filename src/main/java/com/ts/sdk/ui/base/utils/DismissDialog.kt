/*
 * Singleton function object that dismisses whatever dialog it is given.
 */
package com.ts.sdk.ui.base.utils

import android.app.Dialog

internal object DismissDialog : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}
