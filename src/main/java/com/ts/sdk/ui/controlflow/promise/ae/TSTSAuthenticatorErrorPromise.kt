/*
 * Wraps an authentication error as a TSPromise that resolves with an AuthenticationErrorRecovery.
 * The promise is built with the fragment and view model classes that present the error. These
 * default to this package's error dialog and view model.
 */
package com.ts.sdk.ui.controlflow.promise.ae

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.PolicyAction
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorSession
import com.ts.sdk.ui.base.mvvm.TSPromise
import com.ts.sdk.ui.uihandler.ErrorRecoveryViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticationError

open class TSTSAuthenticatorErrorPromise @JvmOverloads constructor(
    val error: TSDAuthenticationError,
    actionContext: PolicyAction?,
    clientContext: Map<String, Any?>?,
    fragmentClass: Class<out Fragment> = TSAuthenticatorErrorDialogFragment::class.java,
    viewModelClass: Class<out ErrorRecoveryViewModel> = TSAuthenticatorErrorViewModel::class.java
) : TSPromise<AuthenticationErrorRecovery, Void>(
    fragmentClass,
    viewModelClass,
    actionContext,
    clientContext,
) {

    constructor(
        error: TSDAuthenticationError,
        session: TSAuthenticatorSession<*>,
        fragmentClass: Class<out Fragment> = TSAuthenticatorErrorDialogFragment::class.java,
        viewModelClass: Class<out ErrorRecoveryViewModel> = TSAuthenticatorErrorViewModel::class.java
    ) : this(
        error,
        session.actionContext,
        session.clientContext,
        fragmentClass,
        viewModelClass,
    )
}
