/*
 * Adds escape option handling to the base view model, taking the options from the session's policy
 * action.
 */
package com.ts.sdk.ui.base.mvvm

import com.ts.mobile.sdk.ActionEscapeOption
import com.ts.mobile.sdk.ActionEscapeOptionPresentation
import com.ts.sdk.ui.uihandler.ViewModelWithEscapeOptions

abstract class TSViewModelWithEscapeOptions<Session : TSJourneyAction> : TSViewModel<Session>(), ViewModelWithEscapeOptions {
    override val escapeOptions: List<ActionEscapeOption>
        get() = session.actionContext?.escapeOptions ?: emptyList()

    override fun provideCancelOrCancelEscape() {
        // The first escape option presented as Cancel is used when one exists; otherwise
        // provideCancel is called.
        val cancelEscapeOption: ActionEscapeOption? = actionContext?.escapeOptions?.find {
            it.presentation == ActionEscapeOptionPresentation.Cancel
        }

        if (cancelEscapeOption != null && this is ViewModelWithEscapeOptions) {
            provideEscapeOption(cancelEscapeOption)
        } else  {
            provideCancel()
        }
    }
}
