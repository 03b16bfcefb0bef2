/*
 * Clears all SDK data and answers the callback with OK, or with ERROR and no message if the clear
 * throws any Exception.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.TransmitSDK

import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult

/**
 * Runnable to clear all data in the SDK `shared storage`
 *
 */
internal class ClearAllDataRunnable(
        private val callbackContext: CallbackContext) : Runnable {

    override fun run() {
        try {
            TransmitSDK.getInstance().clearAllData()
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))

        } catch (e: Exception) {
            // The exception itself is not passed on to the caller.
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR))
        }

    }
}
