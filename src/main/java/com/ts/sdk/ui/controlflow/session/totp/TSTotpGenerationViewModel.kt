/*
 * Holds the state of a one-time code session in LiveData that the fragments observe. Each stream
 * is backed by a protected MutableLiveData and exposed read-only through an override getter. The
 * session pushes data in through setNewCode, setChallenge and setMessage, and each of these
 * publishes a value and usually changes the state. requestState updates the title and introduction
 * before it publishes the new state. User input completes the session's pending challenge promise,
 * and cancel finishes the session.
 */
package com.ts.sdk.ui.controlflow.session.totp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.QrCodeFormat
import com.ts.mobile.sdk.TotpChallengeFormatNumeric
import com.ts.mobile.sdk.TotpChallengeFormatQr
import com.ts.mobile.sdk.TotpChallengeInput
import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.utils.getDrawableCompat
import com.ts.sdk.ui.controlflow.session.authenticator.generic.ITextInputViewModel
import com.ts.sdk.ui.uihandler.ScanQRViewModel
import com.ts.sdk.ui.uihandler.TSDChallenge
import com.ts.sdk.ui.uihandler.TSDTotpCode
import com.ts.sdk.ui.uihandler.TotpViewModel
import com.ts.sdk.ui.uihandler.TotpViewModel.State
import com.ts.sdk.ui.uihandler.formatString

open class TSTotpGenerationViewModel<Session: TSTotpGenerationSession>: TSViewModel<Session>(), TotpViewModel, ScanQRViewModel, ITextInputViewModel {
    protected val stateMutableObserver = MutableLiveData<State>()
    override val stateObserver: LiveData<State>
        get() = stateMutableObserver
    protected val authenticatorsMutableObserver = MutableLiveData<List<TSDChallenge>>()
    override val authenticatorsObserver: LiveData<List<TSDChallenge>>
        get() = authenticatorsMutableObserver
    protected val codeMutableObserver = MutableLiveData<TSDTotpCode>()
    override val codeObserver: LiveData<TSDTotpCode>
        get() = codeMutableObserver
    protected val newCanonicalMessageMutableObserver = MutableLiveData<String>()
    override val newCanonicalMessageObserver: LiveData<String>
        get() = newCanonicalMessageMutableObserver
    /**
     * Scanning uses the binary QR format for this flow.
     */
    override val qrFormat: QrCodeFormat
        get() = QrCodeFormat.Binary

    override val clearInputObserver: MutableLiveData<Unit> = MutableLiveData()


    override val uiContext: UIContext
        get() = session.services.uiContext

    /**
     * A missing TTL or remaining time selects the unbound display. With ttlSeconds 30 and
     * remainingSeconds 12, the content string is formatted with "30" and the state becomes
     * GENERATION_TIME.
     */
    fun setNewCode(code: String, ttlSeconds: Int?, remainingSeconds: Int?) {
        if (ttlSeconds == null || remainingSeconds == null) {
            // In the unbound branch, exceptions from formatting or from setting the value are
            // swallowed, for example setValue called off the main thread. The time branch below
            // has no such guard.
            runCatching {
                codeMutableObserver.value = TSDTotpCode(formatString(R.string.ts_session_totp_unbound_content), code)
                requestState(TotpViewModel.State.GENERATION_UNBOUND)
            }
            return
        }

        codeMutableObserver.value = TSDTotpCode(formatString(R.string.ts_session_totp_content, ttlSeconds.toString()), code, ttlSeconds, remainingSeconds)
        requestState(TotpViewModel.State.GENERATION_TIME)

    }

    /**
     * Builds a two-entry list, textual first and QR second. Each entry carries the challenge
     * format class, so a selection can be matched to its input type. The !! throws if either
     * drawable cannot be loaded.
     */
    fun setChallenge() {
        val challenges = mutableListOf<TSDChallenge>()
        challenges.add(
            TSDChallenge(
                formatString(R.string.ts_session_totp_challenge_title_textual),
                app.getDrawableCompat(R.drawable.ts_ic_totp_callenge_textual)!!,
                TotpChallengeFormatNumeric::class.java
            ))
        challenges.add(
            TSDChallenge(
                formatString(R.string.ts_session_totp_challenge_title_qr),
                app.getDrawableCompat(R.drawable.ts_ic_totp_callenge_qr)!!,
                TotpChallengeFormatQr::class.java
            ))
        authenticatorsMutableObserver.value = challenges
        requestState(TotpViewModel.State.CHALLENGE_LIST)
    }

    fun setMessage(message: String) {
        // A value is stored for every call, including repeats of the same text, so observers see
        // each message.
        newCanonicalMessageMutableObserver.value = message
    }

    override fun startGeneration() {
        session.services.startCodeGeneration()
    }

    /**
     * The title and introduction are updated first, and the state is published last, so state
     * observers see the matching text. GENERATION_UNBOUND and GENERATION_TIME change only the
     * title. States not listed here change only the state value.
     */
    override fun requestState(state: State) {
        when (state) {
            State.GENERATION_UNBOUND -> titleMutableObserver.setUpdateValue(formatString(R.string.ts_session_totp_unbound_title))
            State.GENERATION_TIME -> titleMutableObserver.setUpdateValue(formatString(R.string.ts_session_totp_title))
            State.CHALLENGE_LIST -> {
                titleMutableObserver.setUpdateValue(formatString(R.string.ts_session_totp_challenge_title_list))
                introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_session_totp_challenge_intro_list))
            }
            State.CHALLENGE_TEXTUAL -> {
                titleMutableObserver.setUpdateValue(formatString(R.string.ts_session_totp_challenge_title_textual))
                introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_session_totp_challenge_intro_textual))
            }
            State.CHALLENGE_QR -> {
                titleMutableObserver.setUpdateValue(formatString(R.string.ts_session_totp_challenge_title_qr))
                introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_session_totp_challenge_intro_qr))
            }
            else -> {}
        }
        stateMutableObserver.value = state
    }


    /**
     * Text entered through the generic text input takes the same path as challenge input.
     */
    override fun provideInput(input: String) {
        provideChallengeInput(input)
    }
    override fun provideChallengeInput(input: String) {
        // If the session has no pending challenge promise, the safe call drops the input silently.
        // Otherwise the raw string is wrapped as a TOTP challenge input response.
        session.promiseChallenge?.complete(
            InputOrControlResponse.createInputResponse(
                TotpChallengeInput.create(
                    input))
        )
    }

    /**
     * Cancelling ends the whole session, not just this screen.
     */
    override fun provideCancel() {
        session.services.finishSession()
    }



}
