/*
 * Sends the SDK version string as an OK result. Any exception while reading it, including one from
 * getInstance, becomes a bare ERROR result with no message.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.TransmitSDK
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult

internal class VersionRunnable(private val callbackContext: CallbackContext) : java.lang.Runnable {

    override fun run() {
        try {
            val transmitSDK = TransmitSDK.getInstance()
            val versionInfo = transmitSDK.versionInfo
            callbackContext.sendPluginResult(
                PluginResult(
                    PluginResult.Status.OK,
                    versionInfo.sdkVersion
                )
            )
        } catch (ignored: Exception) {
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR))
        }
    }
}
