/*
 * Shows the mobile-approve authenticator screen by swapping one child fragment into a container
 * for each view model state: target selection, textual code, QR code or polling. Each value from
 * viewModel.stateObserver goes to requestNewState, which commits the matching fragment through
 * cfcm. cfcm is bound to the container found in onViewCreated, so it must not be used before the
 * view exists. Polling follows the fragment lifecycle: it resumes in onResume, pauses in onStop
 * and stops in onDestroyView.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.ts.mobile.sdk.ControlRequestType
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.ChildFragmentCommitManager
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.controlflow.session.authenticator.csm.TSTicketWaitPollingFragment
import com.ts.sdk.ui.controlflow.session.authenticator.generic.TSShowBasicQrFragment
import com.ts.sdk.ui.controlflow.session.authenticator.generic.TSShowCodeFragment
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.MobileApproveAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticationError

/**
 * MobileApprove fragment that implement sub fragments for different stages of the authenticator
 */
class TSMobileApproveFragment<VM: MobileApproveAuthenticatorViewModel> :
    TSAuthenticatorFragment<VM>() {

    override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_MOBILE_APPROVE

    override fun provideLayoutView(): Int? = R.layout.ts_authenticator_mobile_approve
    protected lateinit var vgContainer: ViewGroup
    /**
     * This is lazy so it is built only after onViewCreated assigns vgContainer; any earlier access
     * would throw because the lateinit field is still unset.
     */
    protected val cfcm: ChildFragmentCommitManager by lazy { ChildFragmentCommitManager(this, vgContainer) }

    /**
     * This becomes true once the target list has been shown, and this class never resets it;
     * onBackPressed reads it to choose between cancelling and retrying.
     */
    protected var hadTargets = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vgContainer = view.findViewById(R.id.ts_container)

        // A retryable error puts the error's introductions into the toolbar's negative text.
        observe(viewModel.errorRetryObserver, Observer<TSDAuthenticationError> { toolbarIntro.setNegativeText(it.introductions) })

        observe(viewModel.stateObserver, Observer<MobileApproveAuthenticatorViewModel.State> { requestNewState(it) })
    }

    /**
     * The parameter falls back to TARGETS when the state value is null; the observer in
     * onViewCreated always passes a state explicitly.
     */
    private fun requestNewState(state: MobileApproveAuthenticatorViewModel.State = viewModel.stateObserver.value
        ?: MobileApproveAuthenticatorViewModel.State.TARGETS) {
        when (state) {
            MobileApproveAuthenticatorViewModel.State.TARGETS -> {
                hadTargets = true
                // Each state maps to exactly one child fragment class, which replaces whatever
                // child fragment the container held.
                cfcm.replace(TSMultiTargetsSelectionFragment::class)
            }
            MobileApproveAuthenticatorViewModel.State.CHALLENGE_TEXTUAL ->
                cfcm.replace(TSShowCodeFragment::class)
            MobileApproveAuthenticatorViewModel.State.CHALLENGE_QR ->
                cfcm.replace(TSShowBasicQrFragment::class)
            MobileApproveAuthenticatorViewModel.State.POLLING ->
                cfcm.replace(TSTicketWaitPollingFragment::class)

        }
    }

    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        val state = viewModel.stateObserver.value ?: MobileApproveAuthenticatorViewModel.State.TARGETS
        // For example, if the state is POLLING after targets were shown, back stops polling and
        // requests RetryAuthenticator. If targets were never shown, or the state is still TARGETS,
        // back cancels instead.
        if (!hadTargets || state == MobileApproveAuthenticatorViewModel.State.TARGETS)
            viewModel.provideCancelOrCancelEscape()
        else {
            viewModel.stopPolling()
            viewModel.provideControlRequest(ControlRequestType.RetryAuthenticator)
        }
        // The press is always reported as handled, so no default back navigation follows.
        return true
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumePolling()
    }

    /**
     * The fragment only pauses polling here, so that onResume can resume it; polling is stopped
     * for good only when the view is destroyed.
     */
    override fun onStop() {
        super.onStop()
        viewModel.pausePolling()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.stopPolling()
    }
}
