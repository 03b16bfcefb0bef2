package com.ts.sdk.ui.uihandler

/**
 * Displayed to the end-user when an authentication fallback is required, as it reflects when an error event has taken
 * place. Fallback mechanism is required if for instance a given authenticator fails to register or a continuous
 * authentication session has failed.
 */
interface FallbackAuthenticatorViewModel : BaseViewModel {
    /**
     * Control options
     */
    val controlOptions: List<TSDAuthenticatorFallback>

    /**
     * Provides the selected fallback decision type
     * @param input Selected fallback decision type
     */
    fun provideInput(input: TSDAuthenticatorFallback)
}
