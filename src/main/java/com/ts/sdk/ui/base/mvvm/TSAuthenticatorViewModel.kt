/*
 * Connects one authenticator session to a UI through LiveData. onStart parses the session
 * description into `authenticator` and publishes its title and introductions. Input, control and
 * cancel actions complete the session's positive promise. Errors follow one of two paths: a
 * retryable error notifies errorRetryObserver and resolves at once to RetryAuthenticator, and any
 * other error publishes a recoverable-error model and waits in errorPromise until
 * provideErrorRecovery supplies the choice.
 */
package com.ts.sdk.ui.base.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ts.mobile.sdk.ActionEscapeOption
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.ControlRequest
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.base.utils.PromiseFutureDelegate
import com.ts.sdk.ui.base.utils.parseAuthenticatorSession
import com.ts.sdk.ui.base.utils.parseError
import com.ts.sdk.ui.base.utils.parseErrorRetryRecoveryOrNull
import com.ts.sdk.ui.uihandler.AuthenticatorBaseViewModel
import com.ts.sdk.ui.uihandler.RecoverableAuthenticationErrorViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticationError
import com.ts.sdk.ui.uihandler.TSDAuthenticationErrorRecovery
import com.ts.sdk.ui.uihandler.TSDAuthenticatorSession
import com.ts.sdk.ui.uihandler.TSDRecoverableAuthenticationError

import org.json.JSONObject

abstract class TSAuthenticatorViewModel<Input : InputResponseType, Session : TSAuthenticatorSession<Input>>:
    TSViewModelWithEscapeOptions<Session>(),
    AuthenticatorBaseViewModel<Input>,
    RecoverableAuthenticationErrorViewModel
{
    // lateinit, so reading it before onStart or setExpired has run initializeAuthenticator throws
    // UninitializedPropertyAccessException.
    override lateinit var authenticator: TSDAuthenticatorSession<AuthenticatorDescription>

    override fun onStart() {
        super.onStart()

        initializeAuthenticator()
    }

    // Also re-run by setExpired after the mode changes, so the authenticator, title and
    // introductions are rebuilt from the current session state.
    protected fun initializeAuthenticator() {
        authenticator = session.description.parseAuthenticatorSession(this)
        titleMutableObserver.setUpdateValue(authenticator.title)
        introductionsMutableObserver.setUpdateValue(authenticator.introductions)
    }

    // observer

    protected val authenticatorExpiredMutableObserver by lazy { MutableLiveData<AuthenticatorSessionMode>() }
    // Each public observer is a read-only view of a lazily created mutable LiveData, so only this
    // class and its subclasses can post values.
    override val authenticatorExpiredObserver: LiveData<AuthenticatorSessionMode>
        get() = authenticatorExpiredMutableObserver

    // Works only as a signal: setRestart posts null rather than Unit, so observers receive null.
    protected val authenticatorRestartMutableObserver by lazy { MutableLiveData<Unit>() }
    override val authenticatorRestartObserver: LiveData<Unit>
        get() = authenticatorRestartMutableObserver

    protected val errorRetryMutableObserver by lazy{ MutableLiveData<TSDAuthenticationError>() }
    override val errorRetryObserver: LiveData<TSDAuthenticationError>
        get() = errorRetryMutableObserver

    //temp var to hold the promise for the action to be completed
    protected var errorPromise by PromiseFutureDelegate<AuthenticationErrorRecovery, Void>()
    protected val errorRecoveryMutableObserver by lazy{ MutableLiveData<TSDRecoverableAuthenticationError>() }
    override val errorRecoveryObserver: LiveData<TSDRecoverableAuthenticationError>
        get() = errorRecoveryMutableObserver

    // Read live from the session, so a mode change such as the one in setExpired shows here at
    // once.
    override val currentMode: AuthenticatorSessionMode
        get() = session.mode

    // actions
    override fun provideControlRequest(type: ControlRequestType) {
        // promisePositive is nullable, so when no promise is pending the request is dropped
        // silently.
        session.promisePositive?.complete(
            InputOrControlResponse.createControlResponse(
                ControlRequest.create(type))
        )
    }

    override fun provideInput(input: Input) {
        session.promisePositive?.complete(
            InputOrControlResponse.createInputResponse(input)
        )
    }

    // Sends the same response as provideControlRequest(ControlRequestType.CancelAuthenticator).
    override fun provideCancel() {
        session.promisePositive?.complete(
            InputOrControlResponse.createControlResponse(
                ControlRequest.create(ControlRequestType.CancelAuthenticator))
        )
    }

    // Order matters: the mode is set before initializeAuthenticator so the re-parse sees
    // Registration, and observers are notified only after the texts are refreshed.
    fun setExpired() {
        session.mode = AuthenticatorSessionMode.Registration
        initializeAuthenticator()
        authenticatorExpiredMutableObserver.value = AuthenticatorSessionMode.Registration
    }

    fun setRestart() {
        authenticatorRestartMutableObserver.value = null
    }

    // Returns a promise that the caller waits on to learn which recovery to take.
    open fun setError(error: AuthenticationError,
                 validRecoveries: List<AuthenticationErrorRecovery>,
                 defaultRecovery: AuthenticationErrorRecovery): PromiseFuture<AuthenticationErrorRecovery, Void> {

        // A non-null result means the error is handled as a retry, and validRecoveries is not
        // consulted.
        val retryError = parseErrorRetryRecoveryOrNull(error, defaultRecovery, uiContext, currentMode)
        if (retryError !== null) {
            val promise = PromiseFuture<AuthenticationErrorRecovery, Void>()
            errorRetryMutableObserver.value = retryError
            // Returned already completed, so the caller retries without waiting on the UI, and the
            // observer is only informed.
            promise.complete(AuthenticationErrorRecovery.RetryAuthenticator)
            return promise
        } else {
            val promise = PromiseFuture<AuthenticationErrorRecovery, Void>()
            // Held so that a later provideErrorRecovery call completes this same promise, and
            // until then the returned promise stays pending.
            errorPromise = promise
            val model = parseError(error, validRecoveries)
            errorRecoveryMutableObserver.value =(TSDRecoverableAuthenticationError(model, this))
            return promise
        }
    }

    override fun provideErrorRecovery(item: TSDAuthenticationErrorRecovery) {
        // If no promise is held, the call has no effect.
        errorPromise?.complete(item.recovery)
    }

    open override fun provideErrorRecovery(item: AuthenticationErrorRecovery) {
        errorPromise?.complete(item)
    }

    //escape option response
    public override fun provideEscapeOption(opt: ActionEscapeOption) {
        // Completes the session itself, not promisePositive, and sends an empty JSON object with
        // the escape option.
        session.complete(InputOrControlResponse.createEscapeResponse(opt, JSONObject()))
    }
}
