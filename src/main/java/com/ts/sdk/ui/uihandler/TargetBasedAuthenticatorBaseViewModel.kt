/*
 * Contract for authenticator view models built around targets: availableTargets lists them,
 * provideTarget or provideTargets passes the choice back, and provideTargetInput passes the
 * entered input.
 */
package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.AuthenticatorTarget
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput

public interface TargetBasedAuthenticatorBaseViewModel<InputType : InputResponseType, TargetType : AuthenticatorTarget> : AuthenticatorBaseViewModel<TargetBasedAuthenticatorInput<InputType, TargetType>> {
    val availableTargets: List<TargetType>?

    fun provideTargets(targets: List<TargetType>)

    fun provideTarget(target: TargetType)
    fun provideTargetInput(input: InputType)
}
