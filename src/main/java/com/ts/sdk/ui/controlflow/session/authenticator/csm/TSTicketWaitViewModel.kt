/*
 * Shows a waiting ticket and polls the server for it on the main thread. Polling is a
 * self-reposting runnable on mainHandler that completes the session's pending promise with a poll
 * request every ARG_DEFAULT_DELAY_LONG. startPolling and stopPolling set or clear pollingStarted
 * and the "ts_skip_ui" client context entry. pausePolling and resumePolling only cancel or repost
 * the loop and leave that state as it is. Cancel and escape actions complete the same promise with
 * a control or escape response instead of a poll.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.csm

import android.os.Handler
import android.os.Looper

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ts.mobile.sdk.ActionEscapeOption
import com.ts.mobile.sdk.ControlRequest
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.TicketIdFormat
import com.ts.mobile.sdk.TicketWaitInput
import com.ts.mobile.sdk.TicketWaitingInformation
import com.ts.sdk.ui.base.mvvm.TSViewModelWithEscapeOptions
import com.ts.sdk.ui.base.utils.modify
import com.ts.sdk.ui.base.utils.containsAndRemove
import com.ts.sdk.ui.controlflow.session.authenticator.generic.IShowQrViewModel
import com.ts.sdk.ui.uihandler.DefaultUIHandlerHostingContext
import com.ts.sdk.ui.uihandler.TicketWaitViewModel
import com.ts.sdk.ui.uihandler.TicketWaitViewModel.State

import org.json.JSONObject

import timber.log.Timber

/**
 * Implementation of [TicketWaitViewModel].
 * [setWaitingTicket] picks the state from the ticket format and applies it through [requestState],
 * which also starts polling.
 */
class TSTicketWaitViewModel<S : TSTicketWaitSession> : TSViewModelWithEscapeOptions<S>(),
                                                                TicketWaitViewModel,
                                                                IShowQrViewModel, IShowPollingViewModel {
    /**
     * Set by setWaitingTicket; requestState reads title and text from it and base64EncodedImage
     * reads the ticket value, so both see null fields until it is set.
     */
    override var ticketWaitInfo: TicketWaitingInformation? = null

    private val stateMutableObserver = MutableLiveData<State>()
    override val stateObserver: LiveData<State> get() = stateMutableObserver

    /**
     * True from startPolling until stopPolling; pausePolling leaves it true so a later
     * resumePolling can restart the loop.
     */
    override var pollingStarted = false
    /**
     * Every cancel here uses removeCallbacksAndMessages(null), which drops all pending callbacks
     * on this handler, the poll loop included.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    @UiThread
    fun setWaitingTicket(ticketWaitInfo: TicketWaitingInformation) {
        this.ticketWaitInfo = ticketWaitInfo
        // A null ticketId, or a format other than the two listed, falls back to the alphanumeric
        // state; for example format Qr gives CHALLENGE_QR.
        val ticketToShow = when (ticketWaitInfo.ticketId?.format) {
            TicketIdFormat.Alphanumeric -> State.CHALLENGE_ALPHA_NUMERIC
            TicketIdFormat.Qr -> State.CHALLENGE_QR
            else -> State.CHALLENGE_ALPHA_NUMERIC
        }
        requestState(ticketToShow)
    }

    @UiThread
    override fun requestState(state: State) {
        titleMutableObserver.setUpdateValue(ticketWaitInfo?.title)
        introductionsMutableObserver.setUpdateValue(ticketWaitInfo?.text)
        stateMutableObserver.value = state
        // Each call goes through resumePolling, which removes any running loop first, so repeated
        // state requests never stack poll loops.
        startPolling()
    }

    @UiThread
    override fun base64EncodedImage(): String {
        // The ticket value is returned as the image data; if the info, ticketId or value is null,
        // the !! throws NullPointerException.
        return ticketWaitInfo?.ticketId?.value!!
    }

    @UiThread
    private fun startPolling() {
        pollingStarted = true
        // Stays in the client context for as long as polling is active; stopPolling removes it.
        clientContext.modify("ts_skip_ui", true)
        Timber.d("startPolling, pollingStarted = $pollingStarted")
        resumePolling()
    }

    @UiThread
    override fun stopPolling() {
        Timber.d("stopPolling, pollingStarted = $pollingStarted")
        pollingStarted = false
        clientContext.containsAndRemove("ts_skip_ui")
        // Drops the pending poll, so no further request is sent after this.
        mainHandler.removeCallbacksAndMessages(null)
    }

    @UiThread
    override fun onCleared() {
        super.onCleared()
        // Stops the loop when the view model is cleared, so the handler does not keep posting
        // polls for it.
        stopPolling()
    }

    @UiThread
    override fun pausePolling() {
        Timber.d("pausePolling, pollingStarted = $pollingStarted")
        // Only the queue is cleared; pollingStarted is not changed.
        mainHandler.removeCallbacksAndMessages(null)
    }

    @UiThread
    override fun resumePolling() {
        Timber.d("resumePolling, pollingStarted = $pollingStarted")
        // This does nothing before startPolling or after stopPolling. A loop already running is
        // removed first, so only one poll loop runs however often this is called.
        if (pollingStarted) {
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.post(object : Runnable {
                @UiThread
                override fun run() {
                    Timber.d("polling..")

                    // The first run is posted at once; if promiseFuture is null, that poll is
                    // skipped, but the runnable still reschedules itself below.
                    session.promiseFuture?.complete(
                            InputOrControlResponse.createInputResponse(TicketWaitInput.createPollRequest()))

                    // Reposts itself, giving one poll per ARG_DEFAULT_DELAY_LONG until
                    // pausePolling or stopPolling removes it.
                    mainHandler.postDelayed(this, DefaultUIHandlerHostingContext.ARG_DEFAULT_DELAY_LONG)
                }
            })
        }
    }

    @UiThread
    override fun provideCancel() {
        // Polling is not stopped here, so the loop keeps running until stopPolling or pausePolling
        // is called.
        session.promiseFuture?.complete(
                InputOrControlResponse.createControlResponse(ControlRequest.create(ControlRequestType.CancelAuthenticator)))
    }

    override fun provideQrComplete() {
    }

    @UiThread
    override fun provideEscapeOption(opt: ActionEscapeOption) {
        // The chosen option is sent with an empty JSON object as its extra data.
        session.promiseFuture?.complete(
                InputOrControlResponse.createEscapeResponse(opt, JSONObject())
        )
    }
}
