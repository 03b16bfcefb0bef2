/*
 * Item offering a fallback action, with an optional fallback authenticator description and a
 * display title.
 */
package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorFallbackAction

data class TSDAuthenticatorFallback(override var title: String, val fallbackAuthenticator:AuthenticatorDescription?, val fallback : AuthenticatorFallbackAction): TSDItem {
}
