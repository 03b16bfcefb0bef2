/*
 * Answers the ConfigureRunnable caller. A rejection goes to the plugin's handleSDKError with that
 * context, and completion sends OK whatever the Boolean status is, even null.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.util.ObservableFuture

import org.apache.cordova.PluginResult

internal class ConfigureListener(private val runnable: ConfigureRunnable) : ObservableFuture.Listener<Boolean, AuthenticationError> {
    override fun onReject(error: AuthenticationError) {
        runnable.plugin.handleSDKError(error, runnable.callbackContext)
    }

    override fun onComplete(status: Boolean?) {
        runnable.callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
    }
}
