/*
 * Starts a bind for the user with the given params and attaches BindListener to the returned
 * future.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.TransmitSDK

import org.apache.cordova.CallbackContext
import org.json.JSONObject

internal class BindRunnable(val plugin: TransmitSDK3CordovaPlugin, val callbackContext: CallbackContext?, val username: String?, private val params: JSONObject?) : Runnable {

    override fun run() {
        // Stored before bind so that the listener's rendezvous reaches this caller.
        plugin._currentRendezvousCallbackContext = callbackContext

        val sdk = TransmitSDK.getInstance()
        val promiseFuture = sdk.bind(username!!, params, plugin.createCC(plugin.cordova))

        promiseFuture.addListener(BindListener(this))
    }
}
