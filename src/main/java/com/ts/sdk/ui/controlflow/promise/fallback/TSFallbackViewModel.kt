/*
 * Fills the fallback screen's content when the TSFallbackPromise session starts. The title is
 * built from the canceled authenticator's title, and the introduction text is fixed. One
 * selectable entry is created for each valid fallback action. Picking an entry or cancelling
 * completes the session with an AuthenticatorFallbackAction. controlOptions is only set inside
 * onStart, so onStart must run before anything reads it.
 */
package com.ts.sdk.ui.controlflow.promise.fallback

import androidx.annotation.Keep

import com.ts.mobile.sdk.AuthenticatorFallbackAction
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.utils.parseAuthenticator
import com.ts.sdk.ui.uihandler.FallbackAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticatorFallback
import com.ts.sdk.ui.uihandler.formatString

@Keep
open class TSFallbackViewModel<Session : TSFallbackPromise> : TSViewModel<Session>(), FallbackAuthenticatorViewModel {

    override fun onStart() {
        super.onStart()

        val options = mutableListOf<TSDAuthenticatorFallback>()
        val authenticatorTitle = session.canceledSession.description.parseAuthenticator(this).title
        val title: String = formatString(R.string.ts_promise_fallback_title, authenticatorTitle)

        titleMutableObserver.setUpdateValue(title)
        introductionsMutableObserver.setUpdateValue(formatString(R.string.ts_promise_fallback_content))

        // Entries follow the order of validOptions. An empty list gives no entries, and duplicate
        // actions give duplicate entries.
        session.validOptions.forEach {
            // Any action not listed explicitly gets the retry label, but the entry still carries
            // its own action value.
            val postfix = when (it) {
                AuthenticatorFallbackAction.Retry -> R.string.ts_promise_fallback_action_retry
                AuthenticatorFallbackAction.Cancel -> R.string.ts_promise_fallback_action_cancel
                AuthenticatorFallbackAction.AuthMenu -> R.string.ts_promise_fallback_action_menu
                AuthenticatorFallbackAction.Fallback -> R.string.ts_promise_fallback_action_fallback
                else -> R.string.ts_promise_fallback_action_retry
            }
            val description =  formatString(postfix)
            options.add(TSDAuthenticatorFallback(description, session.fallbackDesc, it))
        }

        controlOptions = options
    }

    override fun provideInput(input: TSDAuthenticatorFallback) {
        session.complete(input.fallback)
    }

    override fun provideCancel() {
        // Cancel completes the promise normally with the Cancel action value.
        session.complete(AuthenticatorFallbackAction.Cancel)
    }

    lateinit override var controlOptions: List<TSDAuthenticatorFallback>
}
