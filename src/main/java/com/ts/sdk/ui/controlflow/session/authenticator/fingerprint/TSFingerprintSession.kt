/*
 * Fingerprint authenticator session that builds on TSAuthenticatorSession with
 * fingerprint-specific rules. startSession turns off the UI when the policy action is TOTP
 * provisioning, and promiseRecoveryForError turns it off when no fragment exists. promiseInput
 * answers at once with a FingerprintInput holding the status hint text. The session owns one
 * lazily created FingerprintControllerStateManager for prompt state.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.fingerprint

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.FingerprintInput
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorSession
import com.ts.sdk.ui.uihandler.AuthenticatorBaseViewModel
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TSDPolicyAction
import com.ts.sdk.ui.uihandler.formatString
import timber.log.Timber

/**
 * This class extends the [TSAuthenticatorSession] class
 */
public open class TSFingerprintSession : TSAuthenticatorSession<FingerprintInput> {

    /**
     * Both arguments default to the stock fingerprint screen fragment and TSFingerprintViewModel.
     * Subclasses can pass their own.
     */
    public constructor(
        fragmentClass: Class<out Fragment> = DefaultUIScreens.AUTHENTICATOR_FINGERPRINT.defaultClass,
        viewModelClass: Class<out AuthenticatorBaseViewModel<FingerprintInput>> = TSFingerprintViewModel::class.java
    ) : super(fragmentClass, viewModelClass)

    //region Logic
    override fun startSession(
        description: AuthenticatorDescription,
        mode: AuthenticatorSessionMode,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ) {
        val action = TSDPolicyAction.run { actionContext.parsePolicyAction }
        // Must run before super.startSession, which receives the session with shouldShowUI already
        // cleared.
        if (action == TSDPolicyAction.TOTP_PROVISION) {
            // Don't show the UI when provisioning TOTP codes.
            shouldShowUI = false
            Timber.i(
                "startSession() disabled UI creation for Fingerprint during TOTP Provisioning"
            )
        }

        super.startSession(
            description,
            mode,
            actionContext,
            clientContext
        )
    }

    override fun promiseRecoveryForError(
        error: AuthenticationError,
        validRecoveries: List<AuthenticationErrorRecovery>,
        defaultRecovery: AuthenticationErrorRecovery
    ): PromiseFuture<AuthenticationErrorRecovery, Void> {
        // Don't show a UI for the recovery when no fragment is present.
        if (this.fragment == null) {
            // Once set false, it is not set back to true here, so later steps of the session also
            // run without UI.
            this.shouldShowUI = false
        }

        return super.promiseRecoveryForError(error, validRecoveries, defaultRecovery)
    }

    override fun promiseInput(): PromiseFuture<InputOrControlResponse<FingerprintInput>, Void> {
        // The future is completed before it is returned, so listeners see the input right away. No
        // user action is awaited here, and the fingerprint check itself is driven through the
        // controller.
        val result = PromiseFuture<InputOrControlResponse<FingerprintInput>, Void>()

        val fingerprintInput = FingerprintInput.create(
            formatString(R.string.ts_authenticator_fingerprint_status_hint)
        )
        result.complete(InputOrControlResponse.createInputResponse(fingerprintInput))
        return result
    }

    //endregion

    public val controller: FingerprintControllerStateManager by lazy {
        // Created on first access and then reused for the life of this session instance.
        FingerprintControllerStateManager()
    }
}
