/*
 * Contract for the TOTP authenticator view model, adding the challenge and selected targets to the
 * target-and-input base, with states for target choice, plain input, and textual or QR challenges.
 */
package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.TotpChallenge
import com.ts.mobile.sdk.TotpInput
import com.ts.mobile.sdk.TotpTarget

public interface TotpAuthenticatorViewModel :
    TargetBasedAuthenticatorBaseViewModel<TotpInput, TotpTarget>,
    BaseViewModelWithStates<TotpAuthenticatorViewModel.State> {

    val challenge: TotpChallenge?
    val selectedTargets: List<TSDTotpTarget>?
    enum class State {
        TARGETS,
        INPUT,
        INPUT_CHALLENGE_TEXTUAL,
        INPUT_CHALLENGE_QR
    }
}
