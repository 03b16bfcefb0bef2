package com.ts.sdk.ui.controlflow.session.authenticator.csm

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.ChildFragmentCommitManager
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.controlflow.session.authenticator.generic.ShowQrFragment
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TicketWaitViewModel
import com.ts.sdk.ui.views.base.BaseSupportFragment

/**
 * Default [TSFragment] for asking the user to scan a QR code or input an alphanumeric string.
 * Both the QR Code and alphanumeric string are pollable.
 *
 * If a QR Code is requested to be shown by the viewmodel, a [ShowQrFragment] is loaded in order
 * to present the QR code to the user.
 *
 * If the user can input an alphanumeric string, a [TSTicketWaitPollingFragment] is loaded to
 * show a loading indicator.
 */
open class TSTicketWaitFragment<VM : TicketWaitViewModel> :
    BaseSupportFragment(),
    TSFragment<VM> {

    /**
     * Set in onViewCreated. cfcm's lazy initializer reads this, so cfcm must not be used before
     * then.
     */
    private lateinit var vgContainer: ViewGroup
    override fun provideLayoutView(): Int? = R.layout.ts_session_ticket_wait

    override var screenName: DefaultUIScreen = DefaultUIScreens.TICKET_WAIT
    override lateinit var viewModel: VM

    /** Manager for the child fragments */
    private val cfcm: ChildFragmentCommitManager by lazy { ChildFragmentCommitManager(this, vgContainer) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assign before observing the state: a state delivered on observe reaches cfcm, which
        // captures this container on first use.
        vgContainer = view.findViewById(R.id.ts_ticket_wait_container)
        observe(viewModel.titleObserver, Observer { toolbarView.title = it })
        observe(viewModel.introductionsObserver, Observer { toolbarIntro.setDefaultText(it) })
        observe(viewModel.stateObserver, Observer { it.requestNewState() })
    }

    /**
     * Loads the corresponding fragment depending on which mode should be displayed.
     * If the QR Code should be shown, a [ShowQrFragment] is loaded.
     * If an alphanumeric string should be shown, a [TSTicketWaitPollingFragment] is loaded.
     * For any other state, no fragment is loaded.
     */
    private fun TicketWaitViewModel.State.requestNewState() {
        when (this) {
            TicketWaitViewModel.State.CHALLENGE_QR -> cfcm.replace(ShowQrFragment::class)
            // Both modes replace the same container, so switching mode swaps the child instead of
            // stacking a second one.
            TicketWaitViewModel.State.CHALLENGE_ALPHA_NUMERIC -> cfcm.replace(TSTicketWaitPollingFragment::class)
            else -> Unit
        }
    }

    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        // backpress means cancelling this session
        viewModel.provideCancel()
        // True marks the back press as consumed once the session is cancelled.
        return true
    }

    override fun onResume() {
        super.onResume()
        // Polling resumes on every return to the foreground.
        viewModel.resumePolling()
    }

    override fun onStop() {
        super.onStop()
        // Paused in onStop, not onPause, so polling keeps running while the fragment is only
        // paused.
        viewModel.pausePolling()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unlike pausing, this ends polling along with the view.
        viewModel.stopPolling()
    }
}
