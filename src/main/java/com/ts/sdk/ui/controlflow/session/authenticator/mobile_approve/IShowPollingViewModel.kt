package com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve

/** Interface for the [ViewModel] of the [ShowPollingFragment].
 */
internal interface IShowPollingViewModel
