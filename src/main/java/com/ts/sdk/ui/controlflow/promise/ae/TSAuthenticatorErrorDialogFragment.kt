/*
 * Presents the view model's authentication error as a dialog with its title, its introductions and
 * one action per recovery option. Cancelling settles the flow through provideCancel.
 */
package com.ts.sdk.ui.controlflow.promise.ae

import android.os.Bundle

import com.ts.sdk.ui.uihandler.ErrorRecoveryViewModel
import com.ts.sdk.ui.views.base.BaseAlertDialog
import com.ts.sdk.ui.views.base.TSActionsDialogFragment

open class TSAuthenticatorErrorDialogFragment<VM : ErrorRecoveryViewModel> : TSActionsDialogFragment<VM>() {

    override fun onCreateDialog(savedInstanceState: Bundle?): BaseAlertDialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val error = viewModel.error

        setTitle(error.title)
        setMessage(error.introductions)
        setActions(
            error.recoveries.entries.map { it.value },
            { _, which -> viewModel.provideInput(error.recoveries.keys.elementAt(which)) }
        )

        return dialog
    }

    override fun onDialogCanceled() {
        viewModel.provideCancel()
    }
}
