/*
 * Connects the error dialog to its session promise. It exposes the session's error and completes
 * the promise with the chosen recovery. A cancel completes it with
 * AuthenticationErrorRecovery.Fail, so the promise never stays pending.
 */
package com.ts.sdk.ui.controlflow.promise.ae

import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.uihandler.ErrorRecoveryViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticationError

open class TSAuthenticatorErrorViewModel<Session : TSTSAuthenticatorErrorPromise> :
    TSViewModel<Session>(), ErrorRecoveryViewModel {

    override val error: TSDAuthenticationError
        get() = session.error

    override fun provideInput(input: AuthenticationErrorRecovery) {
        session.complete(input)
    }

    override fun provideCancel() {
        session.complete(AuthenticationErrorRecovery.Fail)
    }
}
