/*
 * Hosts the TOTP authenticator screen and swaps child fragments into a container as the view
 * model's state changes. Updates from stateObserver go to requestNewState, which replaces the
 * child and records whether a challenge or targets screen was shown. onBackPressed uses those
 * records to step back through earlier screens by asking the view model for a state. It cancels
 * only when no earlier screen is left.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.totp

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.ChildFragmentCommitManager
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.controlflow.session.authenticator.generic.IShowQrViewModel
import com.ts.sdk.ui.controlflow.session.authenticator.generic.ITextInputViewModel
import com.ts.sdk.ui.controlflow.session.authenticator.generic.ShowQrFragment
import com.ts.sdk.ui.controlflow.session.authenticator.generic.ShowTextFragment
import com.ts.sdk.ui.controlflow.session.authenticator.generic.TextInputFragment
import com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve.TSMultiTargetsSelectionFragment
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TotpAuthenticatorViewModel

class TSTotpFragment<VM>(
) : TSAuthenticatorFragment<VM>() where VM : IShowQrViewModel, VM : ITextInputViewModel, VM : TotpAuthenticatorViewModel {

    override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_TOTP
    override fun provideLayoutView(): Int? = R.layout.ts_view_authenticator_totp

    protected lateinit var vgContainer: ViewGroup
    /**
     * Lazy, so it must not be used before onViewCreated assigns vgContainer; the observers are
     * registered only after that assignment.
     */
    protected val cfcm by lazy {
        ChildFragmentCommitManager(
                this, vgContainer
        )
    }

    /**
     * The last challenge state shown, QR or text, so that back from INPUT can return to it.
     */
    protected var hadChallenge: TotpAuthenticatorViewModel.State? = null
    /**
     * Set once the targets screen has been shown and never cleared in this class.
     */
    protected var hadTargets: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vgContainer = view.findViewById(R.id.ts_container)

        observe(viewModel.errorRetryObserver, Observer {
            toolbarIntro.setNegativeText(it.introductions)
        })
        observe(viewModel.stateObserver, Observer { newState ->
            requestNewState(newState)
        })
    }

    /**
     * With no argument, this uses the current state, or TARGETS if none has been posted yet.
     * States without a branch leave the current child unchanged.
     */
    protected fun requestNewState(state: TotpAuthenticatorViewModel.State = viewModel.stateObserver.value
            ?: TotpAuthenticatorViewModel.State.TARGETS) =
            when (state) {
                TotpAuthenticatorViewModel.State.INPUT_CHALLENGE_QR -> {
                    hadChallenge = state;cfcm.replace(ShowQrFragment::class)
                }
                TotpAuthenticatorViewModel.State.INPUT_CHALLENGE_TEXTUAL -> {
                    hadChallenge = state;cfcm.replace(ShowTextFragment::class)
                }
                TotpAuthenticatorViewModel.State.INPUT -> cfcm.replace(TextInputFragment::class)
                TotpAuthenticatorViewModel.State.TARGETS -> {
                    // Only the targets screen is replaced with the back stack enabled.
                    hadTargets = true;cfcm.shouldAddToBackStack(true).replace(TSMultiTargetsSelectionFragment::class)
                }
                else -> {
                }
            }


    /**
     * Always consumes the back press. For example, after TARGETS, QR and then INPUT, back from
     * INPUT requests QR, back from QR requests TARGETS, and back from TARGETS cancels.
     */
    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        val curState = viewModel.stateObserver.value ?: TotpAuthenticatorViewModel.State.TARGETS
        //from input, go back to the challenge screen (qr/text) that was shown before
        if (curState == TotpAuthenticatorViewModel.State.INPUT && hadChallenge != null) {
            viewModel.requestState(hadChallenge!!)
            //else: if a targets selection page was shown, go back to it
        } else if (hadTargets && (curState !== TotpAuthenticatorViewModel.State.TARGETS)) {
            viewModel.requestState(TotpAuthenticatorViewModel.State.TARGETS)
        } else {
            viewModel.provideCancelOrCancelEscape()
        }
        return true
    }
}
