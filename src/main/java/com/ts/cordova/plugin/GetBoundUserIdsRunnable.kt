/*
 * Reads the bound user ids from the SDK and returns them to the callback as a JSONArray with OK
 * status. An exception from the SDK is not caught here.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.TransmitSDK

import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray

/**
 * Runnable to get all bound users
 *
 */
internal class GetBoundUserIdsRunnable(private val callbackContext: CallbackContext) : Runnable {

    override fun run() {
        val sdk = TransmitSDK.getInstance()

        val boundUserIds = sdk.getBoundUserIds()

        callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK, JSONArray(boundUserIds)))
    }
}
