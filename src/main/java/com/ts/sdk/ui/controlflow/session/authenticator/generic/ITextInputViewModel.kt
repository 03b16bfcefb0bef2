package com.ts.sdk.ui.controlflow.session.authenticator.generic

import androidx.lifecycle.LiveData

/**
 * View model for text inputs (see [TSAuthenticatorViewModel.provideInput])
 */
interface ITextInputViewModel {
    /**
     * Observed when we like a view here to clear the input. for example error occurred and we
     * would like a text be cleared
     */
    val clearInputObserver: LiveData<Unit>

    /**
     * Passes the entered text on. Clearing the field afterwards is signalled separately through
     * clearInputObserver.
     */
    fun provideInput(input: String)
}
