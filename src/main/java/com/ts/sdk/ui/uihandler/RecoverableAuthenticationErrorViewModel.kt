package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.AuthenticationErrorRecovery

/**
 * Handles list of authentication errors recoverable by given list of authentication error recoveries.
 * There needs to be a recovery for each item nor the [AuthenticationError].
 */
interface RecoverableAuthenticationErrorViewModel {

    /**
     * Provides selected recovery as feedback for the corresponding authentication error
     * @param item Selected [AuthenticationErrorRecovery]
     */
    fun provideErrorRecovery(item: AuthenticationErrorRecovery)

    /**
     * Provides selected recovery as feedback for the corresponding authentication error
     * @param item Selected [TSDAuthenticationErrorRecovery]
     */
    fun provideErrorRecovery(item: TSDAuthenticationErrorRecovery)
}
