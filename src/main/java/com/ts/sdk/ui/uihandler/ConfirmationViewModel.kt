package com.ts.sdk.ui.uihandler

/**
 * Adds a reject path to InformationViewModel: rejectCta labels it and provideReject performs it.
 */
interface ConfirmationViewModel: InformationViewModel {
    /**
     * The text for the reject button
     */
    val rejectCta: String

    /**
     * Reject the control request that was made.
     */
    fun provideReject()
}
