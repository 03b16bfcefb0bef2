package com.ts.sdk.ui.uihandler

import androidx.lifecycle.LiveData

/**
 * Retryable and recoverable errors arrive on separate observers.
 */
interface BaseViewModelWithError {
    /**
     * The live data observer that will forward a retryable error from an attempted authentication
     */
    val errorRetryObserver: LiveData<TSDAuthenticationError>

    /**
     * The live data observer that will forward a recoverable error from an attempted authentication
     */
    val errorRecoveryObserver: LiveData<TSDRecoverableAuthenticationError>
}
