/*
 * Contract for the TOTP code view model: codes and new canonical messages arrive through LiveData,
 * states cover time-based or unbound generation and a challenge list, text or QR, and challenge
 * input goes in through provideChallengeInput.
 */
package com.ts.sdk.ui.uihandler

import androidx.lifecycle.LiveData

public interface TotpViewModel :
    BaseViewModel,
    BaseViewModelWithStates<TotpViewModel.State>,
    BaseViewModelWithAuthenticators<TSDChallenge> {

    val codeObserver: LiveData<TSDTotpCode>
    val newCanonicalMessageObserver: LiveData<String>
    enum class State {
        GENERATION_TIME,
        GENERATION_UNBOUND,
        CHALLENGE_LIST,
        CHALLENGE_TEXTUAL,
        CHALLENGE_QR
    }

    fun provideChallengeInput(input: String)
    fun startGeneration()
}
