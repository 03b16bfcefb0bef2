/*
 * Hosts the one-time code flow and swaps a child fragment into a container whenever the view
 * model's state changes. On first creation it asks the view model to start generation. The title
 * and intro observers update the toolbar, and the state observer picks the child screen. Back from
 * a QR or textual challenge returns to the challenge list. Back from any other state cancels the
 * flow.
 */
package com.ts.sdk.ui.controlflow.session.totp

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.ChildFragmentCommitManager
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.controlflow.session.authenticator.generic.TSQrScannerFragment
import com.ts.sdk.ui.controlflow.session.authenticator.generic.TextInputFragment
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TotpViewModel
import com.ts.sdk.ui.uihandler.TotpViewModel.State.CHALLENGE_LIST
import com.ts.sdk.ui.uihandler.TotpViewModel.State.CHALLENGE_QR
import com.ts.sdk.ui.uihandler.TotpViewModel.State.CHALLENGE_TEXTUAL
import com.ts.sdk.ui.uihandler.TotpViewModel.State.GENERATION_TIME
import com.ts.sdk.ui.uihandler.TotpViewModel.State.GENERATION_UNBOUND
import com.ts.sdk.ui.views.base.BaseSupportFragment

open class TSTotpGenerationFragment<VM : TotpViewModel> : BaseSupportFragment(), TSFragment<VM> {

    override lateinit var viewModel: VM
    override var screenName: DefaultUIScreen = DefaultUIScreens.TOTP_GENERATION

    protected lateinit var vgContainer: ViewGroup
    /**
     * Lazy because the container view is only assigned in onViewCreated. Touching this manager
     * earlier would fail on the uninitialized lateinit container.
     */
    protected val cfcm by lazy { ChildFragmentCommitManager(this, vgContainer) }

    override fun homeNavigationType(): HomeNavigationType = HomeNavigationType.Cancel

    override fun provideLayoutView(): Int? = R.layout.ts_session_totp_challenge

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vgContainer = view.findViewById(R.id.ts_totp_challenge_vg_root)
        // Skipped when the view is recreated from saved state, so generation is not started a
        // second time.
        if (savedInstanceState == null) viewModel.startGeneration()

        observe(viewModel.titleObserver, object : Observer<String> {
            override fun onChanged(t: String?) {
                toolbarView.title = t
            }
        })

        observe(viewModel.introductionsObserver, object : Observer<String> {
            override fun onChanged(t: String) {
                toolbarIntro.setDefaultText(t)
            }
        })

        // Every emitted state triggers a child swap, including a repeat of the current state.
        observe(viewModel.stateObserver, object : Observer<TotpViewModel.State> {
            override fun onChanged(t: TotpViewModel.State) {
                requestNewState(t)
            }
        })
    }

    /**
     * Always returns true, so the back event is consumed here on every path.
     */
    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        // If no state has been emitted yet, this block is skipped and the flow is cancelled.
        viewModel.stateObserver.value?.let { state ->
            when (state) {
                // Go back to the Methods selection list
                CHALLENGE_QR, CHALLENGE_TEXTUAL -> {
                    viewModel.requestState(CHALLENGE_LIST)
                    return true
                }
                else -> {
                    // other states fall through to cancel
                }
            }
        }

        // Go back to SDK
        viewModel.provideCancel()
        return true
    }

    protected fun requestNewState(state: TotpViewModel.State) {
        // Each mapped state passes a fragment class to the commit manager. Any other state leaves
        // the current child in place.
        when (state) {
            GENERATION_UNBOUND -> cfcm.replace(TSTotpGenerationUnboundFragment::class)
            GENERATION_TIME -> cfcm.replace(TSTotpGenerationCodeFragment::class)
            CHALLENGE_LIST -> cfcm.replace(TSTotpGenerationSelectChallengeFragment::class)
            CHALLENGE_QR -> cfcm.replace(TSQrScannerFragment::class)
            CHALLENGE_TEXTUAL -> cfcm.replace(TextInputFragment::class)
            else -> {
                // not available
            }
        }
    }
}
