package com.ts.sdk.ui.controlflow.session.authenticator.csm

/**
 * Marker-Interface for viewmodels that can be assigned to [TSTicketWaitPollingFragment]
 * and thus are suitable for polling tickets.
 */
interface IShowPollingViewModel
