package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.UIContext
import timber.log.Timber

/**
 * Base ViewModel used in returning control. It exposes the data from the controlFlow session for the view to populate itself,
 * allows the view to call back to the controlFlow session through its functions, and exposes LiveData instances for errors and
 * closing signals. Child interfaces of this interface allow static checks instead of downcasts.
 */

interface BaseViewModel: TSDIItemWithObservers {
    /**
     * The action context from the session provideInputDetailListener. Can be null.
     */
    val actionContext: PolicyAction?
    /**
     * If the AuthenticatorSessionRequest code was configured to provide client context data, this variable will get populated. Otherwise,
     * default is null
     */
    val clientContext: Map<String, Any?>?

    /**
     * The primary way to cancel an active user interaction. The view determines when this is invoked, such as with a button, gesture, etc.
     */
    fun provideCancel()

    /**
     * The UIContext of the action context. Throws if none is available.
     **/
    val uiContext: UIContext
        get() = cacheUIContext(actionContext?.uiContext)

    /**
     * Returns a non-null context unchanged. A null is logged and turned into a plain Exception, so
     * uiContext throws whenever actionContext or its uiContext is null.
     */
    fun cacheUIContext(ui: UIContext?): UIContext {
        if (ui != null) {
            return ui
        } else {
            // This log line is the only detail recorded, since the thrown Exception has no
            // message.
            Timber.e("cacheUIContext() provided UIContext was null")
            throw Exception()
        }
    }
}
