package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorRecovery

/**
 * Error event defining class for [TSDErrorsHandler]. This information might be displayed on any preferred way.
 * @property title Error item title
 * @property introductions Error introductions
 * @property error Flow error
 * @property recoveries Available recoveries for the given error
 */
data class TSDAuthenticationError(
    override var title: String,
    override var introductions: String,
    val error: AuthenticationError,
    val recoveries: Map<AuthenticationErrorRecovery, String>
) : TSDItemExpanded
