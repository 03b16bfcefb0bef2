/*
 * Finishes SDK initialization for the caller of InitSdkRunnable by updating the plugin's static
 * flags. Success marks initialized and clears initializing before sending OK. A rejection only
 * clears initializing, leaving initialized unchanged, then passes the error to handleSDKError.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.util.ObservableFuture

import org.apache.cordova.PluginResult

internal class InitSdkListener(private val runnable: InitSdkRunnable) : ObservableFuture.Listener<Boolean, AuthenticationError> {
    override fun onComplete(outcome: Boolean?) {
        TransmitSDK3CordovaPlugin.initialized = true
        TransmitSDK3CordovaPlugin.initializing = false
        runnable.callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
    }

    override fun onReject(error: AuthenticationError) {
        TransmitSDK3CordovaPlugin.initializing = false
        runnable.plugin.handleSDKError(error, runnable.callbackContext)
    }
}
