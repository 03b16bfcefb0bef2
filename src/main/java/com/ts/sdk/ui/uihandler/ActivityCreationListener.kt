/*
 * Supplies the Intent for the default UI handler activity, built from the Application it holds.
 */
package com.ts.sdk.ui.uihandler

import android.app.Application
import android.content.Intent

internal class ActivityCreationListener(private val app: Application) : DefaultUIHandlerActivityCreationListener {
    override fun requestActivityCreationIntent(): Intent {
        return DefaultUIHandlerActivity.newInstance(app)
    }
}
