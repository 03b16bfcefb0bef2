/*
 * View model for the promotion session. On start it fills the title and introduction text, and it
 * publishes the authenticators this device supports as LiveData. Each user choice (register,
 * control request, cancel or escape) becomes a PromotionInput that completes the session's
 * promise. Before completing, each path moves the session's view stack: registration pushes the
 * next view, while every other path replaces it. In this class only setAuthenticators writes the
 * authenticator list.
 */
package com.ts.sdk.ui.controlflow.session.promotion

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ts.mobile.sdk.ActionEscapeOption
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.PromotionControlRequest
import com.ts.mobile.sdk.PromotionInput
import com.ts.sdk.ui.base.mvvm.TSViewModelWithEscapeOptions
import com.ts.sdk.ui.base.utils.modify
import com.ts.sdk.ui.base.utils.parseAuthenticator
import com.ts.sdk.ui.base.utils.pushNextView
import com.ts.sdk.ui.base.utils.replaceNextView
import com.ts.sdk.ui.uihandler.PromotionViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticator
import com.ts.sdk.ui.uihandler.formatString

import org.json.JSONObject

/**
 * Default view model of the promotion session.
 */
open class TSPromotionViewModel<Session : TSPromotionSession> : TSViewModelWithEscapeOptions<Session>(), PromotionViewModel {
    /**
     * Backing store for authenticatorsObserver. It holds no value until setAuthenticators posts a
     * filtered list.
     */
    protected val authenticatorsMutableObserver = MutableLiveData<List<TSDAuthenticator<AuthenticatorDescription>>>()

    override fun onStart() {
        super.onStart()
        titleMutableObserver.setUpdateValue(session.titleText)

        introductionsMutableObserver.setUpdateValue(formatString(com.ts.sdk.ui.R.string.ts_session_promotion_intro))
    }

    override val authenticatorsObserver: LiveData<List<TSDAuthenticator<AuthenticatorDescription>>>
        get() = authenticatorsMutableObserver

    override fun requestRegister(authenticator: TSDAuthenticator<AuthenticatorDescription>) {
        session.pushNextView()
        // The flag is written before the promise is completed, so it is already in the client
        // context when the result is handled.
        clientContext.modify("register_via_promotion", true)
        // The promise is nullable. If it is null, no input is sent, but the view push and the flag
        // above still take effect.
        session.promise?.complete(PromotionInput.createAuthenticatorDescription(authenticator.dataHolder))
    }

    override fun provideControlRequest(type: PromotionControlRequest) {
        session.replaceNextView()
        session.promise?.complete(PromotionInput.createControlResponse(type))
    }

    /**
     * Cancel is routed as an Abort control request, so it also replaces the next view.
     */
    override fun provideCancel() {
        provideControlRequest(PromotionControlRequest.Abort)
    }

    override fun provideEscapeOption(opt: ActionEscapeOption) {
        session.replaceNextView()
        // An empty JSON object is passed as the escape parameters.
        session.promise?.complete(PromotionInput.createEscapeRequest(opt, JSONObject()))
    }

    override val rejectCta: String
        get() = session.skipText

    fun setAuthenticators(options: List<AuthenticatorDescription>) {
        session.replaceNextView()
        // Options whose supportedOnDevice is false are dropped. For example, three offered options
        // with one unsupported yield two entries. Assigning value uses LiveData setValue, which
        // must run on the main thread.
        authenticatorsMutableObserver.value = options
                .asSequence()
                .filter { it.supportedOnDevice }
                .map { it.parseAuthenticator(this) }
                .toList()
    }

}
