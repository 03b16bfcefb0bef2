/*
 * Returns the outcome of the authenticate or bind future that AuthenticateRunnable starts through
 * the plugin's rendezvous call, as complete on success or completeWithError on rejection. Both
 * paths first cancel the unlock timer, which AuthenticateRunnable starts only when the user is
 * already bound, so AuthenticateTimer does not later send UNLOCK_TIMEOUT for a flow that has
 * ended.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.util.ObservableFuture

import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class AuthenticateListener(private val runnable: AuthenticateRunnable) : ObservableFuture.Listener<AuthenticationResult, AuthenticationError> {
    override fun onComplete(result: AuthenticationResult) {
        if (null != runnable.plugin.unlockTimer) {
            runnable.plugin.unlockTimer!!.cancel()
        }
        try {
            val json = JSONObject()
            json.put("result", "success")
            json.put("token", result.token)
            json.put("device_id", result.deviceId)
            // put returns the same JSONObject, so clientContext is added next to data in one
            // chain.
            json.put("data", result.data).put("clientContext", runnable.plugin.clientContext)
            val array = JSONArray()
            array.put(0, json)
            runnable.plugin.rendezvousToCall("complete", array, true)
        } catch (e: JSONException) {
            // If building the JSON fails, the caller is answered directly with JSON_EXCEPTION
            // instead of through the rendezvous call.
            runnable.callbackContext!!.sendPluginResult(PluginResult(PluginResult.Status.JSON_EXCEPTION))
        }
    }

    override fun onReject(error: AuthenticationError) {
        if (null != runnable.plugin.unlockTimer) {
            runnable.plugin.unlockTimer!!.cancel()
        }

        try {
            val array = JSONArray()
            array.put(0, runnable.plugin.sdkErrorToJson(error))
            runnable.plugin.rendezvousToCall("completeWithError", array, true)
        } catch (e: JSONException) {
            runnable.callbackContext!!.sendPluginResult(PluginResult(PluginResult.Status.JSON_EXCEPTION))
        }
    }
}
