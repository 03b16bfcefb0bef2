/*
 * Contract for a ticket-wait view model exposing the waiting information, an alphanumeric or QR
 * challenge state, and controls to pause, resume or stop polling.
 */
package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.TicketWaitingInformation

public interface TicketWaitViewModel :
    BaseViewModel,
    BaseViewModelWithStates<TicketWaitViewModel.State> {

    public var pollingStarted: Boolean
    val ticketWaitInfo: TicketWaitingInformation?
    enum class State {
        CHALLENGE_ALPHA_NUMERIC,
        CHALLENGE_QR
    }

    fun pausePolling()
    fun resumePolling()
    fun stopPolling()
}
