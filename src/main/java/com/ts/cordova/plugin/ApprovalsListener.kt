/*
 * Bridges the end of an approvals session to Cordova. Completion sends a bare OK result on the
 * runnable's callback context, whatever the Boolean value is, and rejection is handed to the
 * shared reject handler.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.AuthenticationError
import org.apache.cordova.PluginResult

class ApprovalsListener internal constructor(
    private val runnable: ApprovalsSessionRunnable,
    private val onRejectCommon: ApprovalsRejectHandler
) :
    com.ts.mobile.sdk.util.ObservableFuture.Listener<Boolean, AuthenticationError> {

    override fun onComplete(result: Boolean?) {
        runnable.callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
    }

    override fun onReject(error: AuthenticationError) {
        onRejectCommon(error)
    }
}
