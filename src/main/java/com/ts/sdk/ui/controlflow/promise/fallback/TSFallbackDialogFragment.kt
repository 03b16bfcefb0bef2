/*
 * Builds the fallback-options dialog on top of the base actions dialog. Each of the view model's
 * control options becomes an action labelled by its title. Choosing an action passes the matching
 * option to provideInput, and cancelling the dialog calls provideCancel.
 */
package com.ts.sdk.ui.controlflow.promise.fallback

import android.os.Bundle

import androidx.annotation.Keep

import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.FallbackAuthenticatorViewModel
import com.ts.sdk.ui.views.base.BaseAlertDialog
import com.ts.sdk.ui.views.base.TSActionsDialogFragment

/**
 * Base TS authentication options
 */
@Keep
open class TSFallbackDialogFragment: TSActionsDialogFragment<FallbackAuthenticatorViewModel>() {

    override var screenName: DefaultUIScreen = DefaultUIScreens.FALLBACK_OPTIONS

    override fun onCreateDialog(savedInstanceState: Bundle?): BaseAlertDialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val controlOptions = viewModel.controlOptions
        val controlActions = controlOptions.map { it.title }

        // The action labels come from controlOptions in the same order, so the index maps back to
        // an option; index 1 selects the second option.
        setActions(controlActions) { _, index ->
            viewModel.provideInput(controlOptions[index])
        }

        return dialog
    }

    override fun onDialogCanceled() {
        viewModel.provideCancel()
    }
}
