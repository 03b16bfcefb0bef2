/*
 * Shows the invalidated-authenticator notice as an alert dialog. The parent class builds the
 * dialog, and this class attaches a single action labelled with the view model's completeCta. Both
 * that action and cancelling the dialog call provideComplete, so every way out of the dialog
 * reports completion.
 */
package com.ts.sdk.ui.controlflow.promise.ia

import android.os.Bundle
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.InvalidatedAuthenticatorViewModel
import com.ts.sdk.ui.views.base.BaseAlertDialog
import com.ts.sdk.ui.views.base.TSActionsDialogFragment

/**
 * Default uihandler fragment for invalid authenticators that shows a dialog
 *
 * @param<VM> the view model that represents this fragment
 */
open class TSInvalidAuthenticatorDialogFragment<VM: InvalidatedAuthenticatorViewModel>(): TSActionsDialogFragment<VM>() {
    override var screenName : DefaultUIScreen = DefaultUIScreens.INVALID_AUTHENTICATORS

    override fun onCreateDialog(savedInstanceState: Bundle?): BaseAlertDialog {
        val alertDialog = super.onCreateDialog(savedInstanceState)

        // This runs after super has built the dialog. The click handler ignores both of its
        // arguments because the list holds only one action.
        setActions(listOf(viewModel.completeCta)) { _, _ -> viewModel.provideComplete() }

        return alertDialog
    }

    override fun onDialogCanceled() {
        viewModel.provideComplete()
    }
}
