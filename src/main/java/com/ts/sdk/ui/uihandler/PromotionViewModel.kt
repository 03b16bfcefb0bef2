package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.PromotionControlRequest

/**
 * Displayed to the end-user to notify at the presence of an authentication promotion opportunity during an active
 * authentication session (e.g. after service transaction completion) based on the subsequent behavioral analysis. If
 * promotion acceptance occurs end user and the authenticator rejecting the promotion, the further promotion handling
 * is driven by the promotion control option selection by the end-user.
 */
interface PromotionViewModel : ViewModelWithEscapeOptions,
        BaseViewModelWithAuthenticators<TSDAuthenticator<AuthenticatorDescription>> {

    /**
     * Provides reject item/cta label for user feedback.
     */
    val rejectCta: String

    /**
     * Initiates a registration flow for the selected authenticator
     * @param authenticator Selected authenticator for promotion
     */
    fun requestRegister(authenticator: TSDAuthenticator<AuthenticatorDescription>)

    /**
     * Provides selected option feedback
     * @param type Selected promotion control request type
     */
    fun provideControlRequest(type: PromotionControlRequest)
}
