/*
 * Shows the authenticators that a selection promise offers and turns the user's choice, cancel or
 * escape into an AuthenticatorSelectionResult that completes that promise. On start it fills the
 * title and introductions from the parsed session data. It then publishes a filtered, ranked list
 * through a LiveData that the screen observes. Each provide method builds one result and passes it
 * to session.complete.
 */
package com.ts.sdk.ui.controlflow.promise.sa

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ts.mobile.sdk.ActionEscapeOption
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorSelectionResult
import com.ts.sdk.ui.base.mvvm.TSViewModelWithEscapeOptions
import com.ts.sdk.ui.base.utils.parseAuthenticator
import com.ts.sdk.ui.base.utils.parseSession
import com.ts.sdk.ui.uihandler.SelectAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticator
import com.ts.sdk.ui.uihandler.TSDSession
import org.json.JSONObject

/**
 * Default implementation of [SelectAuthenticatorViewModel] for internal SDK usage.
 */
internal open class TSSelectAuthenticatorViewModel<Session : TSSelectAuthenticatorPromise> :
    TSViewModelWithEscapeOptions<Session>(), SelectAuthenticatorViewModel {
    /**
     * Parsed from app on first access, which onStart triggers, and the same result is reused on
     * later reads.
     */
    protected val sessionData: TSDSession by lazy { parseSession(app) }

    /**
     * Writable backing field for authenticatorsObserver, so only this class and its subclasses can
     * change the list.
     */
    protected val authenticatorsMutableObserver: MutableLiveData<List<TSDAuthenticator<AuthenticatorDescription>>> =
        MutableLiveData()

    override val authenticatorsObserver: LiveData<List<TSDAuthenticator<AuthenticatorDescription>>>
        get() = authenticatorsMutableObserver

    override fun onStart() {
        super.onStart()

        titleMutableObserver.setUpdateValue(sessionData.title)
        introductionsMutableObserver.setUpdateValue(sessionData.introductions)

        // Default authenticator first, then registered ones, then the rest
        authenticatorsMutableObserver.value = session.options.asSequence()
            .filter { it.authenticator.supportedOnDevice }
            .sortedBy {
                // Options not supported on the device are dropped before ranking. sortedBy is
                // stable, so equal ranks keep their original order: [registered A, default B,
                // other C, registered D] becomes B, A, D, C. An authenticator that is both default
                // and registered ranks 0, because the first branch wins.
                when {
                    it.authenticator.defaultAuthenticator -> 0
                    it.authenticator.registered -> 1
                    else -> 2
                }
            }
            .map { it.authenticator.parseAuthenticator(this, it.authenticator) }
            .toList()
    }

    override fun provideInput(input: TSDAuthenticator<AuthenticatorDescription>) {
        // The dataHolder of the chosen item is the description that gets selected.
        val result = AuthenticatorSelectionResult.createSelectionRequest(input.dataHolder)
        session.complete(result)
    }

    override fun provideCancel() {
        val result = AuthenticatorSelectionResult.createAbortRequest()
        session.complete(result)
    }

    override fun provideEscapeOption(opt: ActionEscapeOption) {
        // The escape request is sent with an empty JSON parameter object.
        session.complete(AuthenticatorSelectionResult.createEscapeRequest(opt, JSONObject()))
    }
}
