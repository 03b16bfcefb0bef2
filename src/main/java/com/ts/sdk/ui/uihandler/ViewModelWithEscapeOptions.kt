/*
 * Contract for view models offering escape options, taking either a chosen option or a cancel.
 */
package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.ActionEscapeOption

public interface ViewModelWithEscapeOptions : BaseViewModel {

    val escapeOptions: List<ActionEscapeOption>

    fun provideEscapeOption(opt: ActionEscapeOption)
    fun provideCancelOrCancelEscape()
}
