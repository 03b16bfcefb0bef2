package com.ts.sdk.ui.uihandler

import androidx.lifecycle.LiveData

/**
 * Item is declared out, so a narrower Item still fits a broader-typed reference.
 */
interface BaseViewModelWithAuthenticators<out Item> where Item: TSDAuthenticator<*> {
    /**
     * The observer for the available authenticators that can be presented to a user.
     */
    val authenticatorsObserver: LiveData<out List<Item>?>
}
