/*
 * Starts the SDK's authentication configuration with a client context from the plugin, so the
 * reply comes from ConfigureListener rather than from run.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.TransmitSDK

import org.apache.cordova.CallbackContext

// Configure Runnable for async running
internal class ConfigureRunnable(val plugin: TransmitSDK3CordovaPlugin, val callbackContext: CallbackContext) : Runnable {
    override fun run() {

        val sdk = TransmitSDK.getInstance()

        // Make the call
        val promiseFuture = sdk.startAuthenticationConfiguration(plugin.createCC(plugin.cordova))
        promiseFuture.addListener(ConfigureListener(this))
    }
}
