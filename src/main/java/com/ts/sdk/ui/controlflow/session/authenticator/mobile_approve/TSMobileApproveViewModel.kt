/*
 * Drives the mobile approve screens through one state LiveData. Setting the targets moves it to
 * TARGETS; the approval's code, or its absence, moves it to the code or polling state. Every state
 * but TARGETS starts a loop on the main looper that sends a polling input through
 * provideTargetInput and reposts itself. Removing the handler's callbacks ends the loop, and
 * pollingStarted lets pausePolling and resumePolling suspend it without forgetting that polling is
 * wanted. The skip flag in the client context lasts from startPolling to stopPolling.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve

import android.os.Handler
import android.os.Looper

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ts.mobile.sdk.MobileApproveInput
import com.ts.mobile.sdk.MobileApproveInputRequestPolling
import com.ts.mobile.sdk.MobileApproveOtp
import com.ts.mobile.sdk.MobileApproveTarget
import com.ts.sdk.ui.base.mvvm.TSTargetBasedAuthenticatorViewModel
import com.ts.sdk.ui.base.utils.containsAndRemove
import com.ts.sdk.ui.base.utils.modify
import com.ts.sdk.ui.controlflow.session.authenticator.csm.IShowPollingViewModel
import com.ts.sdk.ui.controlflow.session.authenticator.generic.IShowBasicQrViewModel
import com.ts.sdk.ui.controlflow.session.authenticator.generic.IShowCodeViewModel
import com.ts.sdk.ui.uihandler.DefaultUIHandlerHostingContext
import com.ts.sdk.ui.uihandler.MobileApproveAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.MobileApproveAuthenticatorViewModel.State

import timber.log.Timber

/**
 * Implementation of [MobileApproveAuthenticatorViewModel]: the targets are offered for selection,
 * and once the approval is created its code (if any) is shown while the session is polled for the
 * approval every [DefaultUIHandlerHostingContext.ARG_DEFAULT_DELAY_LONG] ms.
 */
open class TSMobileApproveViewModel<S : TSMobileApproveSession> :
    TSTargetBasedAuthenticatorViewModel<MobileApproveInput, MobileApproveTarget, S>(),
    MobileApproveAuthenticatorViewModel, IMultiTargetsSelectionViewModel<MobileApproveTarget>,
    IShowCodeViewModel, IShowBasicQrViewModel, IShowPollingViewModel {

    /**
     * One value serves both as the text code and as the base64 QR image below.
     */
    override var otp: MobileApproveOtp? = null
    override var pollingStarted = false
    private val mainHandler = Handler(Looper.getMainLooper())

    private val stateMutableObserver = MutableLiveData<State>()
    override val stateObserver: LiveData<State> get() = stateMutableObserver

    override val targets: List<MobileApproveTarget>
        get() = availableMutableTargets ?: emptyList()

    override val code: String?
        get() = otp?.value

    override val base64EncodedImage: String?
        get() = otp?.value

    fun setAvailableTargets(targets: List<MobileApproveTarget>) {
        availableMutableTargets = targets
        requestState(State.TARGETS)
    }

    /**
     * The approval was sent to the targets: its code is shown when there is one, and polling
     * starts either way.
     */
    fun setSelectedTargets(targets: List<MobileApproveTarget>?, otp: MobileApproveOtp?) {
        this.otp = otp
        // With an otp of "4821" the state is CHALLENGE_TEXTUAL, and with null it is POLLING;
        // requestState starts polling in both cases.
        requestState(if (otp != null) State.CHALLENGE_TEXTUAL else State.POLLING)
    }

    @UiThread
    override fun requestState(state: State) {
        stateMutableObserver.value = state
        // Any state but TARGETS calls startPolling, which returns at once while a loop runs, so
        // repeated state requests keep a single loop.
        if (state == State.TARGETS) stopPolling() else startPolling()
    }

    @UiThread
    private fun startPolling() {
        if (pollingStarted) return
        pollingStarted = true
        // The activity indicator stays hidden while polling.
        clientContext.modify("ts_skip_ui", true)
        resumePolling()
    }

    @UiThread
    override fun stopPolling() {
        pollingStarted = false
        clientContext.containsAndRemove("ts_skip_ui")
        // Passing null removes every pending callback of this handler, which is the loop's next
        // run.
        mainHandler.removeCallbacksAndMessages(null)
    }

    @UiThread
    override fun pausePolling() {
        // pollingStarted stays set, so resumePolling can restart the same loop.
        mainHandler.removeCallbacksAndMessages(null)
    }

    @UiThread
    override fun resumePolling() {
        if (pollingStarted) {
            // Removing first keeps one loop when resume is called while a run is already posted.
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.post(object : Runnable {
                override fun run() {
                    Timber.d("polling..")
                    // Skipped while no input promise is pending.
                    provideTargetInput(MobileApproveInputRequestPolling.createRequestPollingInput())
                    // The runnable reposts itself, so it runs once now and then once per delay
                    // until its callbacks are removed.
                    mainHandler.postDelayed(this, DefaultUIHandlerHostingContext.ARG_DEFAULT_DELAY_LONG)
                }
            })
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the loop and clears the client context flag when the view model goes away, since
        // the handler would otherwise keep posting.
        stopPolling()
    }
}
