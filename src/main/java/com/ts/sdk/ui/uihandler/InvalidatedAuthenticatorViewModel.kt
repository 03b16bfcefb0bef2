package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.AuthenticatorDescription

/**
 * Displayed to the end-user to notify that some of its existing authenticators have become invalid with the repeating
 * initiation. The number of previously registered authenticators may vary.
 */
interface InvalidatedAuthenticatorViewModel : BaseViewModel {
    /**
     * Expired authenticators
     */
    val authenticator: TSDAuthenticator<AuthenticatorDescription>

    /**
     * Provides complete item/cta label for user feedback.
     */
    val completeCta: String

    /**
     * Provides acceptance case feedback
     */
    fun provideComplete()
}
