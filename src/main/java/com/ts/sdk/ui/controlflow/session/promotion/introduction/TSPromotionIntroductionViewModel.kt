/*
 * View model for the introduction screen. It exposes the promise's four strings to the fragment
 * and resolves the promise with a PromotionInput for each user choice. Unlike the session view
 * model, it completes the promise directly, never touches the view stack, and does not null-check
 * the session's promise.
 */
package com.ts.sdk.ui.controlflow.session.promotion.introduction

import com.ts.mobile.sdk.ActionEscapeOption
import com.ts.mobile.sdk.PromotionControlRequest
import com.ts.mobile.sdk.PromotionInput
import com.ts.sdk.ui.base.mvvm.TSViewModelWithEscapeOptions
import com.ts.sdk.ui.uihandler.PromotionIntroductionViewModel

import org.json.JSONObject

open class TSPromotionIntroductionViewModel<Session : TSPromotionIntroductionPromise> : TSViewModelWithEscapeOptions<Session>(), PromotionIntroductionViewModel {
    override val title: String
        get() = session.title
    override val introductions: String
        get() = session.message
    override val completeCta: String
        get() = session.positive
    override val rejectCta: String
        get() = session.negative

    override fun provideControlRequest(type: PromotionControlRequest) {
        // Continue, Skip and Abort all end the promise with a control response of that type.
        session.complete(PromotionInput.createControlResponse(type))
    }

    override fun provideCancel() {
        // Cancel maps to Abort, so it ends the promise the same way as the abort button.
        provideControlRequest(PromotionControlRequest.Abort)
    }

    override fun provideEscapeOption(opt: ActionEscapeOption) {
        // Escape requests carry an empty JSON object as their parameters.
        session.complete(PromotionInput.createEscapeRequest(opt, JSONObject()))
    }

}
