/*
 * View model for target-based authenticators. Each provide call wraps its argument in a
 * TargetBasedAuthenticatorInput: the authenticator input, a list of targets, or a single target.
 * It then wraps that in an input response and completes the session's positive promise with it.
 */
package com.ts.sdk.ui.base.mvvm

import com.ts.mobile.sdk.AuthenticatorTarget
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput
import com.ts.sdk.ui.uihandler.TargetBasedAuthenticatorBaseViewModel

abstract class TSTargetBasedAuthenticatorViewModel<InputType : InputResponseType, TargetType : AuthenticatorTarget,
    Session : TSTargetsAuthenticatorSession<InputType, TargetType>> :
    TSAuthenticatorViewModel<TargetBasedAuthenticatorInput<InputType, TargetType>, Session>(),
    TargetBasedAuthenticatorBaseViewModel<InputType, TargetType> {
    /**
     * Subclasses fill this list; availableTargets returns it as is, so it is null until they set
     * it.
     */
    protected var availableMutableTargets: List<TargetType>? = null

    override val availableTargets: List<TargetType>?
        get() = availableMutableTargets

    override fun provideTargetInput(input: InputType) {
        // If the session's promisePositive is null, the safe call skips complete and the input
        // goes nowhere.
        session.promisePositive?.complete(InputOrControlResponse
            .createInputResponse(TargetBasedAuthenticatorInput.createAuthenticatorInput(input)))
    }

    override fun provideTargets(targets: List<TargetType>) {
        // Asks for a selection among several targets rather than passing authenticator input.
        session.promisePositive?.complete(InputOrControlResponse
            .createInputResponse(TargetBasedAuthenticatorInput.createTargetsSelectionRequest(targets)))
    }

    override fun provideTarget(target: TargetType) {
        // Same path as above, but for choosing one target.
        session.promisePositive?.complete(InputOrControlResponse
            .createInputResponse(TargetBasedAuthenticatorInput.createTargetSelectionRequest(target)))
    }
}
