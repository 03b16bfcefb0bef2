/*
 * Bridges the SDK's authenticator session callbacks to a view model. startSession records the
 * description and mode, and each promiseInput call then hands out a fresh future that complete
 * later resolves with the user's input or control response. Error recovery requests return a
 * future settled by relaying the outcome of the view model's setError future. Calls into the view
 * model go through viewModelListener.runInViewModel.
 */
package com.ts.sdk.ui.base.mvvm

import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.UIAuthenticatorSession
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.base.utils.PromiseFutureDelegate
import com.ts.sdk.ui.uihandler.AuthenticatorBaseViewModel
import timber.log.Timber

/**
 * An implementation of a UI session for Authenticators.
 */
abstract class TSAuthenticatorSession<Input : InputResponseType>(
    fragmentClass: Class<out Fragment>?,
    viewModelClass: Class<out AuthenticatorBaseViewModel<Input>>?
) : TSSession(fragmentClass, viewModelClass),
    UIAuthenticatorSession<Input> {
  /**
   * Holds the future from the latest promiseInput call, and complete resolves it.
   */
  var promisePositive: PromiseFuture<InputOrControlResponse<Input>, Void>? by PromiseFutureDelegate()

  lateinit var description: AuthenticatorDescription
  lateinit var mode: AuthenticatorSessionMode

  override val viewModelListener: ViewModelInitializeListener<out TSAuthenticatorViewModel<Input, *>> by lazy {
    ViewModelInitializeListener<TSAuthenticatorViewModel<Input, *>>(this)
  }

  /**
   * The result is false when no promise is held. Otherwise it depends on whether
   * promisePositive.complete returns a non-null value.
   */
  fun complete(value: InputOrControlResponse<Input>): Boolean = promisePositive?.let {
    it.complete(value)
  } != null

  override fun startSession(
      description: AuthenticatorDescription,
      mode: AuthenticatorSessionMode,
      actionContext: PolicyAction?,
      clientContext: Map<String, Any>?
  ) {
    // Both fields are set before super.startSession, so the lateinit reads made later, such as the
    // fragment's mode, do not throw.
    this.description = description
    this.mode = mode
    Timber.d("Starting authenticator of ${this::class.java.simpleName}")
    super.startSession(clientContext, actionContext)
  }

  override fun endSession() {
    super.endSession()
    Timber.d("Finished authenticator of ${this::class.java.simpleName}")
  }

  override fun changeSessionModeToRegistrationAfterExpiration() {
    // Expiration is not handled here and is only forwarded to the view model as setExpired.
    viewModelListener.runInViewModel { it.setExpired() }
  }

  override fun promiseInput() = PromiseFuture<InputOrControlResponse<Input>, Void>().also {
    // Replaces any earlier future, so complete can only resolve the newest input request.
    promisePositive = it
    // Each new input request also tells the view model to restart its state.
    viewModelListener.runInViewModel { it.setRestart() }
  }

  override fun promiseRecoveryForError(
      error: AuthenticationError,
      validRecoveries: List<AuthenticationErrorRecovery>,
      defaultRecovery: AuthenticationErrorRecovery
  ): PromiseFuture<AuthenticationErrorRecovery, Void> = PromiseFuture<AuthenticationErrorRecovery, Void>().also { future ->
    viewModelListener.runInViewModel { viewModel ->
      viewModel.setError(error, validRecoveries, defaultRecovery).addListener(object : ObservableFuture.Listener<AuthenticationErrorRecovery, Void> {
        override fun onComplete(r: AuthenticationErrorRecovery?) {
          // The returned future is handed back at once and is settled only when the view model's
          // setError future completes or rejects.
          future.complete(r)
        }

        override fun onReject(e: Void?) {
          future.reject(e)
        }
      })
    }
  }
}
