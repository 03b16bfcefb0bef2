/*
 * Turns an approvals session error into a Cordova error by passing it, with the runnable's
 * callback context, to the plugin's handleSDKError.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.AuthenticationError

internal class ApprovalsRejectHandler(private val runnable: ApprovalsSessionRunnable) : (AuthenticationError) -> Unit {
    override fun invoke(error: AuthenticationError) {
        runnable.plugin.handleSDKError(error, runnable.callbackContext)
    }
}
