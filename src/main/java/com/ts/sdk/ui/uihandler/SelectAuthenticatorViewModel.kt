package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.AuthenticatorDescription

/**
 * Displayed to the end-user in scenarios where multiple authenticators are available based on the given registration or
 * authentication flow context. Several variations of the view model show can be received based upon the number of
 * allowed authenticator choices exceeding the previously configured threshold and possible authenticator groupings.
 */
interface SelectAuthenticatorViewModel :
    ViewModelWithEscapeOptions,
    BaseViewModelWithAuthenticators<TSDAuthenticator<AuthenticatorDescription>> {
    /**
     * Provides a user feedback indicating the final authenticator decision
     */
    fun provideInput(input: TSDAuthenticator<AuthenticatorDescription>)
}
