/*
 * Asks the SDK whether the username is bound and sends the Boolean back as an OK result.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.TransmitSDK
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult

internal class IsBoundForUserRunnable(
    private val username: String,
    private val callbackContext: CallbackContext
) : java.lang.Runnable {

    override fun run() {
        // A null answer is turned into a NullPointerException, so no result is sent for it.
        val isBound = TransmitSDK.getInstance().isBoundForUser(username) ?: throw NullPointerException()
        callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK, isBound))
    }
}
