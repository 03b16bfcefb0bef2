/*
 * Turns user actions on authenticators into calls on the session's services and publishes the
 * outcomes as LiveData. Every request first passes startRequestIfAvailable, which allows one
 * action at a time and pushes the next view. When the SDK future completes or rejects, the
 * listener built by result clears the busy flag and replaces the next view. It then posts a
 * TSDCompletion with a formatted message to the stream for that action kind. The authenticator
 * list comes from the session through setAuthenticators and is wrapped by
 * parseConfigurableAuthenticators.
 */
package com.ts.sdk.ui.controlflow.session.config

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.ConfigurableAuthenticator
import com.ts.mobile.sdk.UIContext
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.utils.parseConfigurableAuthenticators
import com.ts.sdk.ui.base.utils.pushNextView
import com.ts.sdk.ui.base.utils.replaceNextView
import com.ts.sdk.ui.uihandler.ConfigurationViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticator
import com.ts.sdk.ui.uihandler.TSDCompletion

import timber.log.Timber

open class TSConfigurationViewModel<Session : TSConfigurationSession> : TSViewModel<Session>(), ConfigurationViewModel {

    /**
     * Set when a request starts and cleared only when its future completes or rejects. While it is
     * true, every request method returns without calling the services.
     */
    private var hasActionPromiseRunning: Boolean = false

    override val authenticatorsObserver: LiveData<out List<TSDAuthenticator<ConfigurableAuthenticator>>?>
        get() = authenticatorsMutableObserver
    /**
     * Its out-projected type blocks direct assignment, so setAuthenticators casts it to a writable
     * type before setting the value.
     */
    protected val authenticatorsMutableObserver: MutableLiveData<out List<TSDAuthenticator<ConfigurableAuthenticator>>?> = MutableLiveData()

    override val registerResultObserver: LiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>
        get() = registerResultMutableObserver
    protected val registerResultMutableObserver = MutableLiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>()

    override val reregisterResultObserver: LiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>
        get() = reregisterResultMutableObserver
    protected val reregisterResultMutableObserver = MutableLiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>()

    override val unregisterResultObserver: LiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>
        get() = unregisterResultMutableObserver
    protected val unregisterResultMutableObserver = MutableLiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>()

    override val newDefaultResultObserver: LiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>
        get() = newDefaultResultMutableObserver
    protected val newDefaultResultMutableObserver = MutableLiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>()

    /**
     * Reads through session.services, so it is valid only after the session's startSession has
     * run.
     */
    override val uiContext: UIContext
        get() = session.services.uiContext

    /**
     * Uses the LiveData value setter, which LiveData only allows on the main thread.
     */
    fun setAuthenticators(list: MutableList<out ConfigurableAuthenticator>) {
        @Suppress("UNCHECKED_CAST")
        (authenticatorsMutableObserver as MutableLiveData<List<TSDAuthenticator<ConfigurableAuthenticator>>?>).value =
                list.parseConfigurableAuthenticators(this)
    }

    /**
     * Ends the session through the services. The fragment's back handler relies on this instead of
     * navigating itself.
     */
    override fun provideCancel() {
        this@TSConfigurationViewModel.session.services.finishSession()
    }

    override fun requestRefresh() {
        this@TSConfigurationViewModel.session.services.requestRefreshAuthenticators()
    }

    /**
     * All four request methods follow the same pattern. Each one gates, calls the services with
     * authenticator.dataHolder, and attaches a listener bound to its own stream and its own
     * success and failure strings. Only this call is made without session.clientContext.
     */
    override fun requestNewDefaultAuthenticator(authenticator: TSDAuthenticator<ConfigurableAuthenticator>) {
        if (!startRequestIfAvailable(authenticator)) return
        this@TSConfigurationViewModel.session.services.setDefaultAuthenticator(authenticator.dataHolder).addListener(result<Void?>(
                newDefaultResultMutableObserver,
                authenticator,
                R.string.ts_session_config_item_default_result,
                R.string.ts_session_config_item_default_failed
        ))
    }

    override fun requestRegister(authenticator: TSDAuthenticator<ConfigurableAuthenticator>) {
        if (!startRequestIfAvailable(authenticator)) return
        this@TSConfigurationViewModel.session.services.registerAuthenticator(authenticator.dataHolder, session.clientContext)
                .addListener(result<Void?>(
                        registerResultMutableObserver,
                        authenticator,
                        R.string.ts_session_config_item_register_result,
                        R.string.ts_session_config_item_register_failed
                ))
    }

    override fun requestReregister(authenticator: TSDAuthenticator<ConfigurableAuthenticator>) {
        if (!startRequestIfAvailable(authenticator)) return
        this@TSConfigurationViewModel.session.services.reregisterAuthenticator(authenticator.dataHolder, session.clientContext)
                .addListener(result<Void?>(
                        reregisterResultMutableObserver,
                        authenticator,
                        R.string.ts_session_config_item_reregister_result,
                        R.string.ts_session_config_item_reregister_failed
                ))
    }

    override fun requestUnregister(authenticator: TSDAuthenticator<ConfigurableAuthenticator>) {
        if (!startRequestIfAvailable(authenticator)) return
        this@TSConfigurationViewModel.session.services.unregisterAuthenticator(authenticator.dataHolder, session.clientContext)
                .addListener(result<Void?>(
                        unregisterResultMutableObserver,
                        authenticator,
                        R.string.ts_session_config_item_unregister_result,
                        R.string.ts_session_config_item_unregister_failed
                ))
    }

    /**
     * The authenticator is ignored, so the gate is global rather than per item. For example, if a
     * user taps register on A and then unregister on B before A's future settles, B's request is
     * logged as a warning and dropped.
     */
    private fun startRequestIfAvailable(@Suppress("UNUSED_PARAMETER") authenticator: TSDAuthenticator<ConfigurableAuthenticator>):
            Boolean {
        if (hasActionPromiseRunning) {
            Timber.w("startRequestIfAvailable: stopped due to 'hasActionPromiseRunning' being $hasActionPromiseRunning")
            return false
        }
        hasActionPromiseRunning = true
        // Paired with replaceNextView in the listener's postRequest, which runs once the future
        // settles.
        session.pushNextView()
        return true
    }

    /**
     * R is the future's result type, and its value is ignored on success. The success string is
     * formatted with item.title. The failure string is formatted with item.title and
     * error.message. Both paths go through postRequest, so the flag reset and the view replacement
     * happen on either outcome.
     */
    private fun <R> result(
            observer: MutableLiveData<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?>,
            item: TSDAuthenticator<ConfigurableAuthenticator>,
            @StringRes
            success: Int,
            @StringRes
            failure: Int
    ): ObservableFuture.Listener<R, AuthenticationError> {
        return object : ObservableFuture.Listener<R, AuthenticationError> {
            override fun onComplete(response: R?) {
                val text = app.getString(success, item.title)
                postRequest(content = text)
            }

            override fun onReject(error: AuthenticationError) {
                val text = app.getString(failure, item.title, error.message)
                postRequest(error, text)
            }

            /**
             * The flag is cleared before the result is posted, so an observer reacting to the
             * result can start a new request at once. Setting observer.value requires the main
             * thread, so this listener has to be invoked there.
             */
            private fun postRequest(error: AuthenticationError? = null, content: String) {
                hasActionPromiseRunning = false
                this@TSConfigurationViewModel.session.replaceNextView()
                observer.value = TSDCompletion(
                        item,
                        content,
                        error
                )
            }
        }
    }
}
