/*
 * Runs a policy by id with its JSON params on the SDK. First it stores the callback context as the
 * plugin's current rendezvous target, ahead of InvokePolicyListener's complete or
 * completeWithError calls.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.TransmitSDK
import org.apache.cordova.CallbackContext
import org.json.JSONObject

internal class InvokePolicyRunnable(
    val plugin: TransmitSDK3CordovaPlugin,
    val callbackContext: CallbackContext?,
    val policyId: String,
    val params: JSONObject
) : java.lang.Runnable {

    override fun run() {
        plugin._currentRendezvousCallbackContext = callbackContext

        val future =
            TransmitSDK.getInstance().invokePolicy(policyId, params, plugin.createCC(plugin.cordova))

        future.addListener(InvokePolicyListener(this))
    }
}
