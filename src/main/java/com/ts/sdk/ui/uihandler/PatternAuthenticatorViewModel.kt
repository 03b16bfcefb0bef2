package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.PatternInput

/**
 * Displayed to the end-user when pattern input based authentication is required.
 */
interface PatternAuthenticatorViewModel : AuthenticatorBaseViewModel<PatternInput> {
    /**
     * Height for grid pattern
     */
    val patternHeight: Int

    /**
     * Width for grid pattern
     */
    val patternWidth: Int
}
