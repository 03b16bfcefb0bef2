/*
 * Clears stored SDK data for one username and reports OK, or a bare ERROR if clearDataForUser
 * throws any Exception.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.TransmitSDK

import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult

/**
 * Runnable to clear data for a user in `shared storage`
 *
 */
internal class ClearDataForUserRunnable(private val username: String, private val callbackContext: CallbackContext) : Runnable {

    override fun run() {
        try {
            TransmitSDK.getInstance().clearDataForUser(username)
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))

        } catch (e: Exception) {
            // The caller gets no message or exception detail, only the ERROR status.
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR))
        }

    }
}
