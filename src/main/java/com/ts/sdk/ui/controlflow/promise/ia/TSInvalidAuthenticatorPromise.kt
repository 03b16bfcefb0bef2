package com.ts.sdk.ui.controlflow.promise.ia

import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.PolicyAction
import com.ts.sdk.ui.base.mvvm.TSPromise
import com.ts.sdk.ui.base.mvvm.TSSessionRouter
import com.ts.sdk.ui.base.utils.containsAndRemove
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.InvalidatedAuthenticatorViewModel

/**
 * Promise to inform the user when an authenticator has been invalidated
 *
 * @param description description of the authenticator that has been invalidated
 * @property actionContext optional action that caused the authenticator to be invalidated
 * @property clientContext optional client context provided when the action occurred
 * @property fragmentClass optional class of the fragment to use for presenting this promise (defaults to [DefaultUIScreens.INVALID_AUTHENTICATORS])
 * @property viewModelClass optional class of the view model to use for presenting this promise (defaults to [TSInvalidAuthenticatorViewModel])
 */
open class TSInvalidAuthenticatorPromise @JvmOverloads constructor(
        val description: AuthenticatorDescription,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?,
        fragmentClass: Class<out Fragment> = DefaultUIScreens.INVALID_AUTHENTICATORS.defaultClass,
        viewModelClass: Class<out InvalidatedAuthenticatorViewModel> = TSInvalidAuthenticatorViewModel::class.java
): TSPromise<Boolean, Void>(fragmentClass = fragmentClass, viewModelClass = viewModelClass, actionContext = actionContext, clientContext = clientContext) {

    override fun onCreateView(routerManager: TSSessionRouter) {
        // When the client context carries ts_skip_invalidation_ui, the promise resolves with true
        // at once and super.onCreateView is skipped, so nothing is presented.
        if (clientContext.containsAndRemove("ts_skip_invalidation_ui")) {
            complete(true)
        } else {
            // Without the flag, the default flow presents fragmentClass with viewModelClass.
            super.onCreateView(routerManager)
        }
    }
}
