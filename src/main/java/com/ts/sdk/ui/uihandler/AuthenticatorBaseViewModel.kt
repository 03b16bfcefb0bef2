package com.ts.sdk.ui.uihandler

import androidx.lifecycle.LiveData
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.InputResponseType

/**
 * Base interface used by all view models created to handle authenticator activities
 */

interface AuthenticatorBaseViewModel<InputType: InputResponseType>: ViewModelWithEscapeOptions, BaseViewModelWithError {
    /**
     * The LiveData that will receive an update when the authenticator expires
     */
    val authenticatorExpiredObserver: LiveData<AuthenticatorSessionMode>

    /**
     * The LiveData that will receive an update when the authenticator restarts
     */
    val authenticatorRestartObserver: LiveData<Unit>

    /**
     * Cache for the current authenticator
     */
    val authenticator: TSDAuthenticatorSession<AuthenticatorDescription>

    /**
     * The current authenticator session mode
     */
    val currentMode: AuthenticatorSessionMode

    /**
     * Provide Inputs
     */

    fun provideInput(input: InputType)
    /**
     * Provided Control Requests
     */

    fun provideControlRequest(type: ControlRequestType)

}
