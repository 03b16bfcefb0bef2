package com.ts.sdk.ui.base.utils

import android.app.Dialog

/**
 * Usable directly wherever a (Dialog) -> Unit callback is expected.
 */
internal object DismissDialog : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}
