/*
 * Base fragment for authenticator screens. Once its view exists, it subscribes to the view model's
 * title, introduction and error-recovery streams, but only when getAppParentFragment() returns
 * null, and each stream can be switched off by its flag. A recoverable error becomes a
 * TSTSAuthenticatorErrorPromise bound to the session, and that promise's outcome is handed back to
 * the error's response view model. Back presses and the optional recovery button turn user actions
 * into view model calls. viewModel must be assigned before onViewCreated runs, because the
 * lateinit would otherwise throw.
 */
package com.ts.sdk.ui.base.mvvm

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.utils.parseAuthenticatorName
import com.ts.sdk.ui.controlflow.promise.ae.TSTSAuthenticatorErrorPromise
import com.ts.sdk.ui.uihandler.AuthenticatorBaseViewModel
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.uihandler.TSDRecoverableAuthenticationError
import com.ts.sdk.ui.views.EscapeOptionsBar
import com.ts.sdk.ui.views.base.BaseSupportFragment
import timber.log.Timber

/**
 * A base [Fragment] for all authenticators.
 */
abstract class TSAuthenticatorFragment<VM : AuthenticatorBaseViewModel<*>> :
    BaseSupportFragment(), TSFragment<VM>,
    EscapeOptionsBar.EscapeOptionSelectedListener {

    /** Associated view model. */
    override lateinit var viewModel: VM

    /** Observe title changes. */
    open val observeTitleChanges: Boolean = true
    /** Observe introduction changes. */
    open val observeIntroductionsChanges: Boolean = true
    /** Observer error recovery changes. */
    open val observeErrorRecoveryChanges: Boolean = true

    /**
     * Throws ClassCastException unless the view model is a TSAuthenticatorViewModel, and reads its
     * session's lateinit mode, so use only after startSession.
     */
    val mode: AuthenticatorSessionMode
        get() = (viewModel.tsViewModel() as TSAuthenticatorViewModel<*, *>).session.mode

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscriptions are made here, after the base class has set up the view, so toolbarView
        // and toolbarIntro are available to the observers.
        observerListeners()
    }

    /**
     * Observe ViewModel changes
     */
    protected fun observerListeners() {
        // When getAppParentFragment() is non-null, no observer is registered at all, so the title,
        // intro and error streams are left for that parent to handle.
        if (getAppParentFragment() == null) {
            if (observeTitleChanges)
                observe(viewModel.titleObserver) {
                    toolbarView.title = it
                }
            if (observeIntroductionsChanges)
                observe(viewModel.introductionsObserver) {
                    toolbarIntro.setDefaultText(it)
                }
            if (observeErrorRecoveryChanges)
                // Each recoverable error builds a new promise from the raw error and the session
                // taken from tsViewModel(), which must be a TSAuthenticatorViewModel or the cast
                // throws.
                observe(viewModel.errorRecoveryObserver) { error: TSDRecoverableAuthenticationError ->
                    TSTSAuthenticatorErrorPromise(
                        error.error,
                        (viewModel.tsViewModel() as TSAuthenticatorViewModel<*, *>).session
                    ).also { promise ->
                        promise.addListener(object : ObservableFuture.Listener<AuthenticationErrorRecovery, Void> {
                            override fun onComplete(r: AuthenticationErrorRecovery) {
                                // Passes the chosen recovery to the view model that raised the
                                // error, which completes that error's pending request.
                                error.responseViewModel.provideErrorRecovery(r)
                            }

                            override fun onReject(e: Void?) {
                                // A rejection carries no value, so it is reported as Fail rather
                                // than leaving the requester without an answer.
                                error.responseViewModel.provideErrorRecovery(
                                    AuthenticationErrorRecovery.Fail
                                )
                            }
                        })
                    }
                }
        }
    }

    /**
     * Add recovery button
     *
     * @param view The parent view.
     * @param recoverButtonId Id of button to add data to.
     */
    fun addRecoveryButton(view: View, recoverButtonId: Int) {
        // Without a credential recovery escape option nothing happens, and the button keeps
        // whatever visibility its layout gave it.
        viewModel.authenticator.dataHolder.credentialRecoveryEscapeOption?.also { recovery ->
            view.findViewById<Button>(recoverButtonId).apply {
                visibility = View.VISIBLE
                // OR-ing keeps the existing paint flags and only adds underlining.
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                // Casting viewModel to TSAuthenticatorViewModel throws ClassCastException for
                // other view model types.
                val authName = viewModel.authenticator.dataHolder.parseAuthenticatorName(viewModel as TSAuthenticatorViewModel<*, *>)
                text =
                    formatString(uiContext, R.string.ts_gen_recovery, authName)
                setOnClickListener {
                    // Clicking sends the recovery escape option captured above, not a value
                    // re-read at click time.
                    viewModel.provideEscapeOption(recovery)
                }
            }
        }
    }

    override fun homeNavigationType() = HomeNavigationType.Back

    /**
     * Navigation-back aborts the whole authentication, and any other back type only cancels this
     * authenticator via provideCancelOrCancelEscape.
     */
    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        when (backClickType) {
            TSView.BackClickType.Navigation -> {
                Timber.i("onBackPressed() User called 'AbortAuthentication' by clicking navigation-back.")
                viewModel.provideControlRequest(ControlRequestType.AbortAuthentication)
            }
            else -> {
                Timber.i("onBackPressed() User called 'CancelAuthenticator' by clicking toolbar-back.")
                viewModel.provideCancelOrCancelEscape()
            }
        }
        // Returns true whichever branch ran.
        return true
    }
}
