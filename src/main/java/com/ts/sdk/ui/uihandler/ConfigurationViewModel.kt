package com.ts.sdk.ui.uihandler

import androidx.lifecycle.LiveData
import com.ts.mobile.sdk.ConfigurableAuthenticator

/**
 * The ConfigurationViewModel will be used when the user requests the list of authenticators for registration
 */
interface ConfigurationViewModel: BaseViewModel,
        BaseViewModelWithRefresh,
        BaseViewModelWithAuthenticators<TSDAuthenticator<ConfigurableAuthenticator>> {

    /**
     * Register an authenticator.
     */
    fun requestRegister(authenticator: TSDAuthenticator<ConfigurableAuthenticator>)

    /**
     * Progress of a register call
     */
    val registerResultObserver: LiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>

    /**
     * Re-register an already registered authenticator at the backend
     * @param authenticator Registered authenticator to re-register
     */
    fun requestReregister(authenticator: TSDAuthenticator<ConfigurableAuthenticator>)

    /**
     * Progress of a re-register call
     */
    val reregisterResultObserver: LiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>

    /**
     * Unregister a registered authenticator
     */
    fun requestUnregister(authenticator: TSDAuthenticator<ConfigurableAuthenticator>)

    /**
     * Progress of the unregister call
     */
    val unregisterResultObserver: LiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>

    /**
     * Set a default authenticator.
     */
    fun requestNewDefaultAuthenticator(authenticator: TSDAuthenticator<ConfigurableAuthenticator>)

    /**
     * Progress of selecting a new default authenticator
     */
    val newDefaultResultObserver: LiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>
}
