/*
 * Wraps an AuthenticationErrorRecovery as a map-entry list item: the recovery is the key, and the
 * value, also exposed as the title, is a localized label picked per recovery and formatted with
 * the UI context.
 */
package com.ts.sdk.ui.uihandler

import android.content.Context
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.R

class TSDAuthenticationErrorRecovery(context: Context, uiContext: UIContext, recovery: AuthenticationErrorRecovery, error: AuthenticationError? = null) : TSDItem, Map.Entry<AuthenticationErrorRecovery, String> {
    override val key = recovery
    /**
     * The when has no else branch, so a new AuthenticationErrorRecovery constant will not compile
     * until it gets a string here.
     */
    override val value = context.formatString(uiContext,
        when (recovery) {
            AuthenticationErrorRecovery.RetryAuthenticator -> R.string.ts_gen_retry_authenticator
            AuthenticationErrorRecovery.SelectAuthenticator -> R.string.ts_gen_select_authenticator
            AuthenticationErrorRecovery.ChangeAuthenticator -> R.string.ts_gen_change_authenticator
            AuthenticationErrorRecovery.Fail -> R.string.ts_gen_cancel_authentication
        }
    )
    val recovery get() = key
    override val title get() = value
}
