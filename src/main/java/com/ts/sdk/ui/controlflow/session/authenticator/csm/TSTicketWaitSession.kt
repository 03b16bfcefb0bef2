/*
 * Bridges the SDK's ticket-wait session to the ticket-wait screen: the base session is built from
 * a fragment class and a view model class, and calls from the SDK reach the view model through the
 * initialization listener. Ticket information is forwarded for display, ending the session stops
 * polling, and each input request creates a promise kept in a property.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.csm

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.TicketWaitInput
import com.ts.mobile.sdk.TicketWaitingInformation
import com.ts.mobile.sdk.UITicketWaitSession
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.base.mvvm.TSJourneyAction
import com.ts.sdk.ui.base.mvvm.TSSession
import com.ts.sdk.ui.base.utils.PromiseFutureDelegate
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TicketWaitViewModel

/**
 * Default implementation of a [TSJourneyAction] for [UITicketWaitSession]s.
 */
class TSTicketWaitSession(
    fragmentClass: Class<out Fragment> = DefaultUIScreens.TICKET_WAIT.defaultClass,
    viewModelClass: Class<out TicketWaitViewModel> = TSTicketWaitViewModel::class.java
) : TSSession(fragmentClass, viewModelClass),
    UITicketWaitSession {

    /** Listens to the initialized viewmodel and runs actions on it */
    override val viewModelListener: ViewModelInitializeListener<TSTicketWaitViewModel<*>> by lazy {
        // Built lazily with this session as its owner.
        ViewModelInitializeListener(this)
    }

    /** [PromiseFuture] forwarding the result back to the SDK */
    var promiseFuture: PromiseFuture<InputOrControlResponse<TicketWaitInput>, Void>? by PromiseFutureDelegate()

    override fun startSession(actionContext: PolicyAction?, clientContext: Map<String, Any>?) {
        // The superclass takes the client context first, so the arguments are passed in the
        // reverse of this override's order.
        super.startSession(clientContext, actionContext)
    }

    override fun endSession() {
        super.endSession()
        // Polling is stopped only after the base session teardown has run.
        viewModelListener.runInViewModel { it.stopPolling() }
    }

    override fun setWaitingTicket(ticketWaitInfo: TicketWaitingInformation) {
        // Delivery goes through the listener rather than a direct view model reference.
        viewModelListener.runInViewModel { viewModel -> viewModel.setWaitingTicket(ticketWaitInfo) }
    }

    override fun promiseInput(): PromiseFuture<InputOrControlResponse<TicketWaitInput>, Void> {
        val promise = PromiseFuture<InputOrControlResponse<TicketWaitInput>, Void>()
        // The same promise returned to the SDK is kept here.
        this.promiseFuture = promise
        return promise
    }
}
