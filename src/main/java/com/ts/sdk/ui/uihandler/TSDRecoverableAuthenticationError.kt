/*
 * Pairs an authentication error with the view model that takes the recovery response.
 */
package com.ts.sdk.ui.uihandler

data class TSDRecoverableAuthenticationError(val error:TSDAuthenticationError, val responseViewModel: RecoverableAuthenticationErrorViewModel)
