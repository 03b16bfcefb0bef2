package com.ts.sdk.ui.controlflow.session.promotion

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.PromotionControlRequest
import com.ts.mobile.sdk.PromotionInput
import com.ts.mobile.sdk.UIPromotionSession
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.base.mvvm.TSSession
import com.ts.sdk.ui.base.utils.containsAndRemove
import com.ts.sdk.ui.base.utils.PromiseFutureDelegate
import com.ts.sdk.ui.base.utils.replaceNextView
import com.ts.sdk.ui.controlflow.session.promotion.introduction.TSPromotionIntroductionPromise
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.PromotionViewModel

import timber.log.Timber

/**
 * Implementation of [TSSession] and [UIPromotionSession].
 * During promotion session, the user is prompted to register one of the authenticators that were
 * promoted to them.
 */
open class TSPromotionSession(
    fragmentClass: Class<out Fragment> = DefaultUIScreens.PROMOTION.defaultClass,
    viewModelClass: Class<out PromotionViewModel> = TSPromotionViewModel::class.java
) : TSSession(fragmentClass, viewModelClass), UIPromotionSession {

    /**
     * Replaced by every call to setPromotedAuthenticators, so it holds only the latest promise.
     */
    var promise: PromiseFuture<PromotionInput, Void>? by PromiseFutureDelegate()

    /**
     * Stays false until the introduction completes with Continue.
     */
    override var shouldShowUI = false

    /**
     * Assigned only in promptIntroduction. Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleText: String

    lateinit var skipText: String

    lateinit var continueText: String

    override val viewModelListener by lazy { ViewModelInitializeListener<TSPromotionViewModel<*>>(this) }

    override fun startSession(clientContext: Map<String, Any>?, actionContext: PolicyAction?) {
        super.startSession(clientContext, actionContext)
    }

    override fun endSession() {
        // This runs before super.endSession(), and the "register_via_promotion" flag is removed
        // from the client context so it does not outlive this session.
        replaceNextView()
        clientContext.containsAndRemove("register_via_promotion")
        super.endSession()
    }

    /**
     * A new session has been received promoting one or more possible [AuthenticatorDescription]
     *
     * @param title the title for the introductions view
     * @param text the introduction text
     * @param continueText the text on the continue call to action
     * @param cancelText the text on the skip call to action
     */
    override fun promptIntroduction(
        title: String,
        text: String,
        continueText: String,
        cancelText: String
    ): PromiseFuture<PromotionInput, Void> {
        titleText = title
        skipText = cancelText
        this.continueText = continueText

        val promotionIntroduction =
            TSPromotionIntroductionPromise(
                actionContext,
                clientContext,
                title,
                text,
                continueText,
                cancelText
            )
        promotionIntroduction.addListener(object : ObservableFuture.Listener<PromotionInput, Void> {
            override fun onComplete(value: PromotionInput) {
                // The view is created only for Continue. Any other control request is logged, and
                // no UI is shown.
                if (value.controlRequest == PromotionControlRequest.Continue) {
                    shouldShowUI = true
                    onCreateView(routerManager)
                } else {
                    Timber.w("onComplete: Promotion introduction wasn't called with continue.")
                }
            }

            // An introduction is never expected to reject, so a rejection is treated as
            // unsupported and thrown.
            override fun onReject(value: Void?) {
                throw DefaultUIHandlerUnsupportedException("Promotion introduction can't return reject value.")
            }
        })

        return promotionIntroduction
    }

    /**
     * Sets the options for the user to select from
     *
     * @param options a list of [AuthenticatorDescription] representing what the user can choose to
     * set up from.
     */
    override fun setPromotedAuthenticators(options: List<AuthenticatorDescription>):
            PromiseFuture<PromotionInput, Void> {
        // The options reach the view model through the initialize listener rather than by direct
        // assignment.
        viewModelListener.runInViewModel {
            it.setAuthenticators(options)
        }
        // A fresh promise is returned for each call and kept in promise.
        return PromiseFuture<PromotionInput, Void>().apply {
            promise = this
        }
    }
}
