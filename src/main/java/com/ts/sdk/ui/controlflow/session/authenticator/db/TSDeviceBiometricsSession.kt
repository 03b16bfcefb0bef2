/*
 * Runs device biometrics authentication without its own screen. promiseInput returns a future that
 * is already completed with the title and introductions, plus prompt and cancel strings from app
 * resources. Because authenticator is lateinit and set in startSession, startSession has to run
 * before promiseInput. A lazily built view model bound to this session is used only to parse the
 * description and any errors. promiseRecoveryForError maps each error code to an error promise, an
 * immediate Fail, or a retry that completes later.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.db

import android.os.Handler
import android.os.Looper

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.DeviceBiometricsInput
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorSession
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorViewModel
import com.ts.sdk.ui.base.mvvm.app
import com.ts.sdk.ui.base.utils.findRecovery
import com.ts.sdk.ui.base.utils.parseAuthenticatorSession
import com.ts.sdk.ui.base.utils.parseError
import com.ts.sdk.ui.controlflow.promise.ae.TSTSAuthenticatorErrorPromise
import com.ts.sdk.ui.uihandler.TSDAuthenticatorSession

internal class TSDeviceBiometricsSession : TSAuthenticatorSession<DeviceBiometricsInput>(null, null) {

    init {
        shouldShowUI = false
    }

    /**
     * UI-less [TSAuthenticatorViewModel] used to parse the authenticator session and its errors
     */
    private val viewModelMock: TSAuthenticatorViewModel<DeviceBiometricsInput, TSDeviceBiometricsSession> by lazy {
        // session is assigned before onStart, so onStart runs with this session bound; both happen
        // once, on first access.
        object : TSAuthenticatorViewModel<DeviceBiometricsInput, TSDeviceBiometricsSession>(){}.apply {
            session = this@TSDeviceBiometricsSession
            onStart()
        }
    }

    /**
     * Reading it before startSession has run throws UninitializedPropertyAccessException.
     */
    private lateinit var authenticator: TSDAuthenticatorSession<AuthenticatorDescription>

    override fun startSession(description: AuthenticatorDescription,
                              mode: AuthenticatorSessionMode,
                              actionContext: PolicyAction?,
                              clientContext: Map<String, Any>?) {
        super.startSession(description, mode, actionContext, clientContext)
        // Runs after super.startSession, and its first use of viewModelMock here creates that view
        // model.
        authenticator = description.parseAuthenticatorSession(viewModelMock, description)
    }

    override fun promiseInput(): PromiseFuture<InputOrControlResponse<DeviceBiometricsInput>, Void> =
            PromiseFuture<InputOrControlResponse<DeviceBiometricsInput>, Void>().apply {
                promisePositive = this
                // The future is completed before it is returned, so input goes to the caller with
                // no user step.
                complete(InputOrControlResponse.createInputResponse(DeviceBiometricsInput.createFull(
                        authenticator.title,
                        authenticator.introductions,
                        app.getString(R.string.ts_authenticator_device_biometrics_prompt),
                        app.getString(R.string.ts_authenticator_device_biometrics_cancel_cta)
                )))
            }

    override fun promiseRecoveryForError(error: AuthenticationError,
                                         validRecoveries: List<AuthenticationErrorRecovery>,
                                         defaultRecovery: AuthenticationErrorRecovery): PromiseFuture<AuthenticationErrorRecovery, Void> {
        val promise = PromiseFuture<AuthenticationErrorRecovery, Void>()
        // Invalidated and internal errors are handed to the error promise built from the parsed
        // error; every other code except external config goes to the retry branch.
        return when (error.errorCode) {
            AuthenticationErrorCode.AuthenticatorInvalidated, AuthenticationErrorCode.Internal ->
                TSTSAuthenticatorErrorPromise(viewModelMock.parseError(error, validRecoveries), this@TSDeviceBiometricsSession)
            // Fails right away, with no error shown.
            AuthenticationErrorCode.AuthenticatorExternalConfigError -> promise.apply { complete(AuthenticationErrorRecovery.Fail) }
            else -> {
                // If findRecovery returns a retry recovery, a pending promise is returned; if it
                // returns null, this falls back to the same error promise used for internal
                // errors.
                AuthenticationErrorRecovery.RetryAuthenticator.findRecovery(validRecoveries, defaultRecovery)
                        ?.let { recovery ->
                            // completed later through the current looper
                            Handler(Looper.myLooper()).post {
                                promise.complete(recovery)
                            }
                            // Returned while still pending; the posted completion runs only after
                            // this method has returned.
                            promise
                        } ?: TSTSAuthenticatorErrorPromise(viewModelMock.parseError(error, validRecoveries), this@TSDeviceBiometricsSession)
            }
        }
    }
}
