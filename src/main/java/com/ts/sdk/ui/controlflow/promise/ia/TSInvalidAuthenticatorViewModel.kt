/*
 * Fills the invalidated-authenticator screen from its promise. onStart parses the promise's
 * description into authenticator, then posts a title built from the authenticator's title, a fixed
 * content text and the button label. provideCancel and provideComplete both call
 * session.complete(true), so the promise resolves with the same value whichever the user picks.
 */
package com.ts.sdk.ui.controlflow.promise.ia

import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.utils.parseAuthenticator
import com.ts.sdk.ui.uihandler.InvalidatedAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticator
import com.ts.sdk.ui.uihandler.formatString

/**
 * [TSInvalidAuthenticatorPromise] view model.
 *
 * @property session the [TSInvalidAuthenticatorPromise] that creates this view model
 */
open class TSInvalidAuthenticatorViewModel<Session : TSInvalidAuthenticatorPromise> : TSViewModel<Session>(), InvalidatedAuthenticatorViewModel {
    override lateinit var authenticator: TSDAuthenticator<AuthenticatorDescription>

    override lateinit var completeCta: String

    override fun onStart() {
        super.onStart()

        // authenticator and completeCta are lateinit and are set only here, so reading either one
        // before onStart throws.
        authenticator = session.description.parseAuthenticator(this)

        titleMutableObserver.setUpdateValue(formatString(R.string.ts_promise_invalid_authenticator_title, authenticator.title))
        introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_promise_invalid_authenticator_content))

        completeCta = formatString(R.string.ts_promise_invalid_authenticator_cta)
    }

    override fun provideCancel() {
        session.complete(true)
    }

    override fun provideComplete() {
        session.complete(true)
    }
}
