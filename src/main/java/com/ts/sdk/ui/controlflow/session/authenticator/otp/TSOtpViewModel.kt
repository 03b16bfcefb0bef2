/*
 * Drives an OTP authenticator screen: it groups the offered targets by channel, records the target
 * and format the user picks, and turns that choice into a UI State and an introduction text.
 * Answers go back to the SDK by completing session.promisePositive with a target selection
 * request, an OTP submission or an abort request, while error recovery completes errorPromise
 * first when one is pending. The isError and isExpired flags link setError, setTargetSelected,
 * provideTarget and updateIntroductions so that an error or expiry message is not overwritten by a
 * later introduction. A clipboard listener pulls OTP codes from copied text into clipboardObserver
 * while it is registered.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.otp

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.ControlRequest
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.OtpChannel
import com.ts.mobile.sdk.OtpFormat
import com.ts.mobile.sdk.OtpFormatExternal
import com.ts.mobile.sdk.OtpFormatNumeric
import com.ts.mobile.sdk.OtpFormatQr
import com.ts.mobile.sdk.OtpInput
import com.ts.mobile.sdk.OtpInputOtpSubmission
import com.ts.mobile.sdk.OtpTarget
import com.ts.mobile.sdk.QrCodeFormat
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSTargetBasedAuthenticatorViewModel
import com.ts.sdk.ui.base.utils.extractOtpCode
import com.ts.sdk.ui.base.utils.getClipboardText
import com.ts.sdk.ui.base.utils.getRunningActivity
import com.ts.sdk.ui.base.utils.isExpiry
import com.ts.sdk.ui.controlflow.session.authenticator.generic.ISMSCodeViewModel
import com.ts.sdk.ui.controlflow.session.authenticator.generic.ITargetsSelectionViewModel
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.uihandler.OtpAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.OtpAuthenticatorViewModel.State
import com.ts.sdk.ui.uihandler.ScanQRViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticationError
import com.ts.sdk.ui.uihandler.TSDAuthenticationErrorRecovery
import com.ts.sdk.ui.uihandler.TSDOtpTarget
import com.ts.sdk.ui.uihandler.TSDRecoverableAuthenticationError

import timber.log.Timber

/**
 * This ViewModel exposes [TSTargetBasedAuthenticatorViewModel] and its function to the user.
 *
 * @param stateMutableObserver LiveData with [State] for observers of [getStateObserver].
 * @param smsCodeMutableObserver LiveData for sms code observers of [getSmsCodeObserver].
 * @param clipboardMutableObserver LiveData with code from clipboard data for observers of [getClipboardObserver].
 * @param availableTargetsMutableMap available [OtpTarget] map grouped by the [OtpChannel] for the UI to potentially use.
 * @param selectedTarget The selected [TSDOtpTarget] target that is used internally for the OTP authentication.
 *
 */

open class TSOtpViewModel<Session : TSOtpSession> :
    TSTargetBasedAuthenticatorViewModel<OtpInput, OtpTarget, Session>(),
    OtpAuthenticatorViewModel, ScanQRViewModel, ITargetsSelectionViewModel<OtpTarget>, ISMSCodeViewModel {

    /**
     * Set by setTargetSelected and read by requestResendCode, didUseAuto, getClipboardCode (for
     * the expected code length) and findChannel; it stays null until a format and a target are
     * both supplied.
     */
    override var selectedTarget: TSDOtpTarget<OtpFormat, OtpTarget>? = null
    protected val stateMutableObserver = MutableLiveData<State>()
    override val stateObserver: LiveData<State> = stateMutableObserver
    protected val smsCodeMutableObserver = MutableLiveData<String>()
    val smsCodeObserver: LiveData<String> = smsCodeMutableObserver
    protected val clipboardMutableObserver = MutableLiveData<String>()
    val clipboardObserver: LiveData<String> = clipboardMutableObserver
    /**
     * Filled by setTargets; targetsFromChannel dereferences it with !!, so calling that before
     * setTargets, or with a channel that has no entry, throws NullPointerException.
     */
    var availableTargetsMutableMap: Map<OtpChannel, List<OtpTarget>>? = null
    /**
     * Falls back to an empty list while availableMutableTargets is still null.
     */
    override val targets: List<OtpTarget>
        get() = availableMutableTargets ?: mutableListOf()

    /**
     * Set in setError when the error is an expiry, and cleared by provideTarget and by
     * setTargetSelected with a real target; while it is set the generic targets introduction is
     * not written.
     */
    private var isExpired = false
    /**
     * Set by setError and cleared only by setTargetSelected; while it is set, updateIntroductions
     * drops its text.
     */
    private var isError = false


    /**
     * Resolved once at construction, so a running activity must exist then; a null result cannot
     * pass the cast to the non-null ClipboardManager type.
     */
    private val clipboardManager =
        (getRunningActivity()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)

    /**
     * Runs on every primary clip change while registered through registerClipListener.
     */
    private val clipChangedListener =
        ClipboardManager.OnPrimaryClipChangedListener {
            updateClipboardCode()
        }

    override fun requestState(state: State) {
        stateMutableObserver.value = state
    }

    override fun requestResendCode() {
        val curTarget = selectedTarget ?: return
        // requestFormat returns false when no promise is pending, so the resend introduction
        // appears only when a request was actually sent.
        if (requestFormat(curTarget.target)) {
            introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_authenticator_otp_resend_intro))
        }
    }

    override fun provideTarget(target: OtpTarget) {
        // Don't override expiry err msg.
        if (!isExpired) {
            introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_authenticator_otp_targets_intro))
        }

        // Reset flag since expiry error msg already set.
        isExpired = false
        // Explicitly selects the TSTargetBasedAuthenticatorViewModel implementation of
        // provideTarget.
        super<TSTargetBasedAuthenticatorViewModel>.provideTarget(target)
    }

    override val qrFormat: QrCodeFormat
        get() = QrCodeFormat.Binary

    /**
     * Wraps the raw code in an OTP submission; nothing is sent when promisePositive is null.
     */
    override fun provideInput(input: String) {
        session.promisePositive?.complete(
            InputOrControlResponse.createInputResponse(
                TargetBasedAuthenticatorInput.createAuthenticatorInput(
                    OtpInputOtpSubmission.createOtpSubmission(input)
                )
            )
        )
    }

    /**
     * Use this method to update introduction,
     * but only if there is no error set.
     *
     */
    fun updateIntroductions(string: String) {
        if (isError) return

        introductionsMutableObserver.setUpdateValue(string)
    }

    override fun targetsFromChannel(channel: OtpChannel) = availableTargetsMutableMap!![channel]!!

    override fun setError(
        error: AuthenticationError,
        validRecoveries: List<AuthenticationErrorRecovery>,
        defaultRecovery: AuthenticationErrorRecovery
    ): PromiseFuture<AuthenticationErrorRecovery, Void> {
        // Raised before delegating, so introduction updates are ignored from here on until
        // setTargetSelected clears the flag.
        isError = true
        // This is used to prevent introductions from receiving non-updated targets
        if (error.isExpiry) {
            isExpired = true
        }
        return super<TSTargetBasedAuthenticatorViewModel>.setError(
            error,
            validRecoveries,
            defaultRecovery
        )
    }

    fun setTargetSelected(format: OtpFormat?, target: OtpTarget?) {
        // A missing format or target sends the UI back to the target list instead of an input
        // state.
        if (format == null || target == null) {
            Timber.d("provideAuthenticatorTarget() No target selected. starting OTP")
            // Don't override expiry err msg
            if (!isExpired) {
                introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_authenticator_otp_targets_intro))
            }
            requestState(State.TARGETS)
            isError = false
        } else {
            Timber.d("provideAuthenticatorTarget() started")
            isExpired = false

            // The descriptor pairs the target's description with the chosen format; a non-numeric
            // format makes getClipboardCode pass no expected length.
            selectedTarget = TSDOtpTarget(target.description, format, target)

            when (format) {
                is OtpFormatQr -> {
                    // For example, a QR target on the Sms channel shows the QR-sent text, while
                    // one on the Unknown channel shows the external QR text.
                    if (target.channel != OtpChannel.Unknown)
                        updateIntroductions(formatString(R.string.ts_authenticator_otp_qr_sent))
                    else {
                        updateIntroductions(formatString(R.string.ts_authenticator_otp_external_qr_sent))
                        Timber.d("setAvailableTargets() received auto executed target but of type unknown. doing nothing.")
                    }
                    requestState(State.QR)

                }
                is OtpFormatExternal -> {
                    val okCta = formatString(R.string.ts_promise_rejection_policy_cta)
                    // The external format gets an error dialog instead of an input state; its only
                    // recovery is Fail, labelled with the OK text, and the choice is routed back
                    // to this view model.
                    errorRecoveryMutableObserver.value = TSDRecoverableAuthenticationError(
                        TSDAuthenticationError(
                            formatString(R.string.ts_promise_rejection_policy_title),
                            formatString(R.string.ts_promise_rejection_policy_content),
                            AuthenticationErrorImpl(AuthenticationErrorCode.AppImplementation, ""),
                            mutableMapOf(
                                Pair(
                                    AuthenticationErrorRecovery.Fail,
                                    okCta
                                )
                            )
                        ),
                        this
                    )
                }
                is OtpFormatNumeric -> {
                    // Maps each supported channel to its introduction resource; any other channel
                    // value yields null and ends in the exception below.
                    val introductionRes = when (target.channel) {
                        OtpChannel.Sms -> R.string.ts_authenticator_otp_sms_sent
                        OtpChannel.Email -> R.string.ts_authenticator_otp_email_sent
                        OtpChannel.VoiceCall -> R.string.ts_authenticator_otp_voice_sent
                        OtpChannel.PushNotification -> R.string.ts_authenticator_otp_push_sent
                        OtpChannel.Unknown -> R.string.ts_authenticator_otp_external_numeric_sent
                        else -> null
                    }

                    if (introductionRes == null) {
                        throw DefaultUIHandlerUnsupportedException(
                            "OTP Channel format",
                            "Extend OTP classes to use custom numeric OTP"
                        )
                    } else {
                        updateIntroductions(formatString(introductionRes))
                    }
                    requestState(State.NUMERIC)

                }
            }

            // Cleared only after the introduction calls above, so a pending error message survives
            // this selection, while later updates go through.
            isError = false
        }
    }

    override fun onNewSmsOtpCode(code: String) {
        smsCodeMutableObserver.setValueAndNull(code)
    }

    override fun onNewSms(message: String) {
        // Delegates to the default ISMSCodeViewModel behaviour.
        super<ISMSCodeViewModel>.onNewSms(message)
    }

    fun setTargets(targets: List<OtpTarget>) {
        // Returns true only for an auto-executed target on a known channel that differs from the
        // current selection; for example, an Sms target while nothing is selected counts as used.
        fun didUseAuto(): Boolean {
            val target = session.autoExecutedTarget
            // An auto-executed target on the Unknown channel does not count as used.
            if (target != null && target.channel != OtpChannel.Unknown
                && target != selectedTarget?.target
            ) {
                Timber.d("setAvailableTargets() received auto executed target.")
                return true
            }
            return false
        }

        if (targets.isNotEmpty()) {
            val authenticatorTargets = mutableListOf<OtpTarget>()
            val optionsMap = mutableMapOf<OtpChannel, MutableList<OtpTarget>>()
            // Groups by channel while keeping input order: Sms A, Email B, Sms C gives the map Sms
            // to A and C, Email to B, and the list A, B, C.
            for (t in targets) {
                authenticatorTargets.add(t)
                if (optionsMap[t.channel] != null) {
                    optionsMap[t.channel]!!.add(t)
                } else {
                    optionsMap[t.channel] = mutableListOf(t)
                }
            }
            Timber.d(
                "setAvailableTargets() showing possible availableAuthenticatorTargets. number of options: %s",
                targets.size
            )
            // An auto-executed target already explains the screen, so the generic targets
            // introduction is skipped in that case.
            if (!didUseAuto()) introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_authenticator_otp_targets_intro))
            availableTargetsMutableMap = optionsMap
            availableMutableTargets = authenticatorTargets
        } else {
            // An empty list aborts only when no usable auto-executed target exists; otherwise the
            // earlier map and list stay in place.
            if (!didUseAuto()) {
                Timber.e("setAvailableTargets() No targets for OTP! canceling authenticator.")
                provideControlRequest(ControlRequestType.AbortAuthentication)
            }
        }
    }

    /**
     * Asks the SDK to run the target again by completing the pending promise with a target
     * selection request; the result says whether such a promise existed.
     */
    private fun requestFormat(target: OtpTarget): Boolean {
        return session.promisePositive?.let {
            it.complete(
                InputOrControlResponse.createInputResponse(
                    TargetBasedAuthenticatorInput.createTargetSelectionRequest(target)
                )
            )
            true
        } ?: false
    }

    override fun provideErrorRecovery(item: TSDAuthenticationErrorRecovery) {
        // A pending errorPromise takes the recovery; otherwise the authentication is aborted
        // through promisePositive, and with neither promise nothing is sent.
        errorPromise?.complete(item.recovery)
            ?: session.promisePositive?.complete(
                InputOrControlResponse.createControlResponse(
                    ControlRequest.create(ControlRequestType.AbortAuthentication)
                )
            )
    }

    /**
     * Same routing as the overload above, taking the recovery value directly.
     */
    override fun provideErrorRecovery(item: AuthenticationErrorRecovery) {
        errorPromise?.complete(item)
            ?: session.promisePositive?.complete(
                InputOrControlResponse.createControlResponse(
                    ControlRequest.create(ControlRequestType.AbortAuthentication)
                )
            )
    }

    /**
     * Must be paired with unregisterClipListener, or the listener stays attached to the system
     * clipboard.
     */
    fun registerClipListener() {
        clipboardManager.addPrimaryClipChangedListener(clipChangedListener)
    }

    fun unregisterClipListener() {
        // Clear any previously extracted clipboard code.
        clipboardMutableObserver.value = ""
        clipboardManager.removePrimaryClipChangedListener(clipChangedListener)
    }

    /**
     * Yields null for missing or empty clipboard text and for any exception thrown while reading
     * or parsing it.
     */
    private fun getClipboardCode(): String? {
        return try {
            val clipboardText: String? = clipboardManager.getClipboardText(getRunningActivity())
            if (clipboardText != null && clipboardText.isNotEmpty()) {
                extractOtpCode(
                    clipboardText,
                    (selectedTarget?.format as? OtpFormatNumeric)?.otpLength
                )
            } else {
                null
            }
        } catch (e: Exception) {
            Timber.e(e, "getClipboardCode: failed to extract code. reason: ${e.message}")
            null
        }
    }

    fun updateClipboardCode() {
        getClipboardCode()?.let {
            clipboardMutableObserver.value = it
            // Overwrites the primary clip with an empty plain-text clip once a code has been
            // extracted.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""))
        }
    }
}

/**
 * Only TSOtpViewModel exposes a target map; any other implementation yields null.
 */
val OtpAuthenticatorViewModel.availableTargetsMap: Map<OtpChannel, List<OtpTarget>>?
    get() = when (this) {
        is TSOtpViewModel<*> -> availableTargetsMutableMap
        else -> null
    }

/**
 * Null when no target is selected, since it reads the channel of selectedTarget.
 */
val OtpAuthenticatorViewModel.findChannel: OtpChannel?
    get() = selectedTarget?.target?.channel
