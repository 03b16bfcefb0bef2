/*
 * Promise that opens the promotion introduction screen and resolves with a PromotionInput. It
 * carries the screen's texts and defaults to the stock fragment and view model classes.
 */
package com.ts.sdk.ui.controlflow.session.promotion.introduction

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.PromotionInput
import com.ts.sdk.ui.base.mvvm.TSPromise
import com.ts.sdk.ui.uihandler.PromotionIntroductionViewModel

/**
 * title and message fill the title and body text. positive and negative become the continue and
 * skip labels through the view model's completeCta and rejectCta.
 */
open class TSPromotionIntroductionPromise(
        actionContext: PolicyAction?,
        clientContext: Map<String, Any?>?,
        val title: String,
        val message: String,
        val positive: String,
        val negative: String,
        fragmentClass: Class<out Fragment> = TSPromotionIntroductionFragment::class.java,
        viewModelClass: Class<out PromotionIntroductionViewModel> = TSPromotionIntroductionViewModel::class.java
) : TSPromise<PromotionInput, Void>(fragmentClass, viewModelClass, actionContext, clientContext)
