package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.PromotionControlRequest

/**
 * Displayed to the end-user to introduce a promotion and to allow a feedback of promotion acceptance before proceeding
 * its handling.
 */
interface PromotionIntroductionViewModel : ViewModelWithEscapeOptions, TSDItemExpanded {
    /**
     * Provides complete item/cta label for user feedback.
     */
    val completeCta: String

    /**
     * Provides reject item/cta label for user feedback.
     */
    val rejectCta: String

    /**
     * Provides selected case feedback
     * @param type Selected control option type
     */
    fun provideControlRequest(type: PromotionControlRequest)
}
