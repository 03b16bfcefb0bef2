/*
 * Runs a TOTP authenticator screen as a state machine. It publishes the current screen state and
 * its introduction text through LiveData. setAvailableTargets moves to TARGETS, and
 * setSelectedTargets wraps the chosen targets and hands off to changeToInput. changeToInput picks
 * plain input, a QR challenge or a textual challenge, based on the session's current challenge
 * format. Challenge screens return to INPUT when the view reports completion. Typed codes go to
 * the base class as code submissions.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.totp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.TotpChallenge
import com.ts.mobile.sdk.TotpChallengeFormatQr
import com.ts.mobile.sdk.TotpInput
import com.ts.mobile.sdk.TotpInputCodeSubmission
import com.ts.mobile.sdk.TotpTarget
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSTargetBasedAuthenticatorViewModel
import com.ts.sdk.ui.controlflow.session.authenticator.generic.IShowQrViewModel
import com.ts.sdk.ui.controlflow.session.authenticator.generic.IShowTextViewModel
import com.ts.sdk.ui.controlflow.session.authenticator.generic.ITextInputViewModel
import com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve.IMultiTargetsSelectionViewModel
import com.ts.sdk.ui.uihandler.TSDTotpTarget
import com.ts.sdk.ui.uihandler.TotpAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.formatString

import timber.log.Timber

/**
 * Session supplies currentChallenge, which decides whether input is preceded by a challenge step.
 */
open class TSTotpViewModel<Session : TSTotpSession> :
    TSTargetBasedAuthenticatorViewModel<TotpInput, TotpTarget, Session>(),
    TotpAuthenticatorViewModel, ITextInputViewModel, IShowQrViewModel, IShowTextViewModel,
    IMultiTargetsSelectionViewModel<TotpTarget> {

    override val challenge: TotpChallenge?
        get() = session.currentChallenge

    protected val stateMutableObserver = MutableLiveData<TotpAuthenticatorViewModel.State>()
    override val stateObserver: LiveData<TotpAuthenticatorViewModel.State>
        get() = stateMutableObserver

    protected var selectedMutableTargets: MutableList<TSDTotpTarget>? = null
    override val selectedTargets: MutableList<TSDTotpTarget>?
        get() = selectedMutableTargets

    protected var clearInputMutableObserver: MutableLiveData<Unit> = MutableLiveData()
    override val clearInputObserver: LiveData<Unit>
        get() = clearInputMutableObserver

    /**
     * Throws if availableTargets is null, so it must only be read once the target list has been
     * set.
     */
    override val targets: List<TotpTarget>
        get() = availableTargets!!

    override fun onStart() {
        super.onStart()

        // A missing or empty selection, including one cleared by entering TARGETS, sends the
        // screen to an input state. A non-empty selection means setSelectedTargets has already
        // done so.
        if (selectedMutableTargets.isNullOrEmpty()) {
            changeToInput()
        }
    }

    /**
     * Set the available targets for the user to select.
     */
    fun setAvailableTargets(targets: List<TotpTarget>) {
        availableMutableTargets = targets.toMutableList()

        requestState(TotpAuthenticatorViewModel.State.TARGETS)
    }

    /**
     * Set the targets that has been selected from the TargetBasedAuthenticator.
     */
    fun setSelectedTargets(targets: List<TotpTarget>) {
        val wrappedTargets: MutableList<TSDTotpTarget> = ArrayList()
        for (target in targets) {
            // Each target is wrapped with its description as the display label.
            wrappedTargets.add(TSDTotpTarget(target.description, target))
        }
        this.selectedMutableTargets = wrappedTargets

        changeToInput()
    }

    /**
     * Switch to INPUT if no challenge is available for the Session or input is already shown.
     * Otherwise, switch to the challenge state matching the challenge format.
     */
    fun changeToInput() {
        var inputState = TotpAuthenticatorViewModel.State.INPUT

        val challenge =
            challenge
        if (challenge != null) {
            val format = challenge.format
            if (format != null) {
                // Once plain INPUT is shown, the challenge step counts as done and is not shown
                // again. requestState here only logs, because the state is unchanged. For example,
                // with a QR challenge, INPUT stays INPUT while TARGETS becomes INPUT_CHALLENGE_QR.
                if (stateMutableObserver.value == TotpAuthenticatorViewModel.State.INPUT) {
                    requestState(TotpAuthenticatorViewModel.State.INPUT)
                    return
                }
                // Any format other than QR maps to the textual challenge state. A null challenge
                // or null format leaves inputState as INPUT.
                inputState =
                    if (format is TotpChallengeFormatQr) {
                        TotpAuthenticatorViewModel.State.INPUT_CHALLENGE_QR
                    } else {
                        TotpAuthenticatorViewModel.State.INPUT_CHALLENGE_TEXTUAL
                    }
            }
        }
        requestState(inputState)
    }

    override fun requestState(state: TotpAuthenticatorViewModel.State) {
        // Requests for the current state are ignored, so the introduction is not emitted again and
        // observers get no duplicate update.
        if (state == stateMutableObserver.value) {
            Timber.d("requestState: requested state for ${state.name} although already present.")
            return
        }

        Timber.d("requestState: changing from ${stateMutableObserver.value?.name ?: "none"} to ${state.name}")
        when (state) {
            TotpAuthenticatorViewModel.State.TARGETS -> {
                introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_authenticator_totp_targets_intro))
                // Entering TARGETS drops the earlier selection, so a new choice must come through
                // setSelectedTargets.
                selectedMutableTargets = null
                stateMutableObserver.value = state
            }
            TotpAuthenticatorViewModel.State.INPUT_CHALLENGE_QR -> {
                introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_authenticator_totp_input_with_qr_challenge_intro))
                stateMutableObserver.value = state
            }
            TotpAuthenticatorViewModel.State.INPUT_CHALLENGE_TEXTUAL -> {
                introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_authenticator_totp_input_with_challenge_intro))
                stateMutableObserver.value = state
            }
            TotpAuthenticatorViewModel.State.INPUT -> {
                introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_authenticator_totp_input_intro))
                stateMutableObserver.value = state
            }
            else -> {
            }
        }
    }

    override fun provideInput(input: String) {
        // The raw code string is wrapped as a TOTP code submission and sent through the base
        // class's target input path.
        val inputResponse = TotpInputCodeSubmission.createTotpCodeSubmission(input)
        provideTargetInput(inputResponse)
    }

    override fun setError(error: AuthenticationError, validRecoveries: List<AuthenticationErrorRecovery>, defaultRecovery: AuthenticationErrorRecovery): PromiseFuture<AuthenticationErrorRecovery, Void> {
        // The base class handles the error and builds the recovery promise before any input is
        // cleared.
        val recoveryPromise = super.setError(error, validRecoveries, defaultRecovery)
        if (stateMutableObserver.value == TotpAuthenticatorViewModel.State.INPUT) {
            // Assigning null to this Unit LiveData still notifies observers and acts as a clear
            // signal. It fires only on the plain input screen, not on challenge screens.
            clearInputMutableObserver.value = null
        }
        return recoveryPromise
    }

    /**
     * Assumes a current challenge exists, which holds in the textual challenge state that reads
     * this value.
     */
    override val shownText: String
        get() = challenge!!.value

    /**
     * Finishing a challenge display, textual or QR, moves to INPUT. From then on changeToInput
     * keeps INPUT rather than showing the challenge again.
     */
    override fun provideShowTextComplete() {
        requestState(TotpAuthenticatorViewModel.State.INPUT)
    }

    override fun provideQrComplete() {
        requestState(TotpAuthenticatorViewModel.State.INPUT)
    }

    /**
     * The challenge value itself is returned as the base64 image shown in the QR challenge state.
     */
    override fun base64EncodedImage(): String = challenge!!.value
}
