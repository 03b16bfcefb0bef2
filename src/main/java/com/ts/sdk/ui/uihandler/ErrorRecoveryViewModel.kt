/*
 * Exposes an authentication error and accepts the chosen AuthenticationErrorRecovery input.
 */
package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.AuthenticationErrorRecovery

interface ErrorRecoveryViewModel : BaseViewModel {

    val error: TSDAuthenticationError

    fun provideInput(input: AuthenticationErrorRecovery)
}
