/*
 * Bridges a fingerprint session to its screen and turns authentication errors into recovery
 * choices. On start, the session controller's current value is published through LiveData, and so
 * is each later change to it. The fingerprint itself is not passed in through provideInput, which
 * always throws. setError maps the error code to a recovery in one of three ways: it picks one
 * silently, it completes with a retry on a later looper pass, or it publishes a recoverable error
 * and keeps the promise for the view's choice. Cancelling goes straight to the session controller.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.fingerprint

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.AuthenticationErrorRecovery.ChangeAuthenticator
import com.ts.mobile.sdk.AuthenticationErrorRecovery.Fail
import com.ts.mobile.sdk.AuthenticationErrorRecovery.RetryAuthenticator
import com.ts.mobile.sdk.AuthenticationErrorRecovery.SelectAuthenticator
import com.ts.mobile.sdk.FingerprintInput
import com.ts.mobile.sdk.FingerprintPromptController
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorViewModel
import com.ts.sdk.ui.base.utils.findRecovery
import com.ts.sdk.ui.base.utils.parseError
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import com.ts.sdk.ui.uihandler.FingerprintAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.TSDRecoverableAuthenticationError

/**
 * View model for fingerprint authenticator
 */
open class TSFingerprintViewModel<Session : TSFingerprintSession> : TSAuthenticatorViewModel<FingerprintInput, Session>(), FingerprintAuthenticatorViewModel {
    /**
     * Writable backing store for promptControllerObserver; the view reads the read-only alias and
     * this class, or a subclass, writes here.
     */
    protected val promptControllerMutableObserver = MutableLiveData<FingerprintPromptController>()

    /**
     * This observer will pass fingerprint prompt controller to an associated view.
     */
    override val promptControllerObserver: LiveData<FingerprintPromptController> = promptControllerMutableObserver

    /**
     * The listener is registered before the direct assignment so changes made after start are also
     * forwarded. Both writes use LiveData.value, which must run on the main thread.
     */
    override fun onStart() {
        super.onStart()
        session.controller.setChangedListener {
            promptControllerMutableObserver.value = it
        }
        // The core may drive the controller before the screen is up: hand on what it set so far.
        promptControllerMutableObserver.value = session.controller
    }

    /**
     * Disabling default implementation call.
     *
     * @throws DefaultUIHandlerUnsupportedException
     */
    override fun provideInput(input: FingerprintInput): Nothing {
        // The Nothing return type tells callers and the compiler that this call never returns
        // normally.
        throw DefaultUIHandlerUnsupportedException(
                "provideInput()",
                "Fingerprint sensor is listening from startSession()"
        )
    }

    /**
     * Returns a promise completed at one of three times: at once, on a later pass of the current
     * looper, or later through errorPromise once the view picks a recovery.
     */
    override fun setError(
            error: AuthenticationError,
            validRecoveries: List<AuthenticationErrorRecovery>,
            defaultRecovery: AuthenticationErrorRecovery
    ) : PromiseFuture<AuthenticationErrorRecovery, Void> {
        return PromiseFuture<AuthenticationErrorRecovery, Void>().apply {
            when (error.errorCode) {
                // Recoveries are tried in order ChangeAuthenticator, SelectAuthenticator, then
                // Fail. The first non-null result from findRecovery wins.
                AuthenticationErrorCode.AuthenticatorInvalidated,
                AuthenticationErrorCode.Internal -> {
                    // No need to display error message to the user

                    complete(
                            ChangeAuthenticator.findRecovery(validRecoveries, defaultRecovery)
                                    ?: SelectAuthenticator.findRecovery(validRecoveries, defaultRecovery)
                                    ?: Fail.findRecovery(validRecoveries, defaultRecovery)!!)
                }
                // Completes with Fail whatever validRecoveries contains.
                AuthenticationErrorCode.AuthenticatorExternalConfigError -> {
                    // Fail with error
                    complete(Fail)
                }
                else -> {
                    // apply returns the found retry recovery, so the elvis branch below runs only
                    // when findRecovery gives null.
                    RetryAuthenticator.findRecovery(validRecoveries, defaultRecovery)?.apply {
                        // Completion is posted instead of done inline, so it happens after
                        // setError has returned the promise. myLooper()!! requires the calling
                        // thread to have a looper.
                        Handler(Looper.myLooper()!!).post {
                            complete(this)
                        }

                    } ?: run {
                        // Show the error and wait for the chosen recovery
                        errorPromise = this

                        // errorPromise is assigned first because setting a LiveData value notifies
                        // active observers synchronously. The published error carries the parsed
                        // error and this view model.
                        errorRecoveryMutableObserver.value = TSDRecoverableAuthenticationError(
                                parseError(error, validRecoveries),
                                this@TSFingerprintViewModel
                        )
                    }
                }
            }
        }
    }

    /**
     * Cancels entire fingerprint session.
     */
    override fun provideCancel() = session.controller.onCancel()

}
