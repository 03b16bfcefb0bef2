/*
 * Delivers the result of the bind future that BindRunnable starts back through the plugin's
 * rendezvous call, using the callback context that BindRunnable stored beforehand. Unlike
 * AuthenticateListener it touches no timer and reports only a success marker, not the token or
 * device id.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.util.ObservableFuture

import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class BindListener(private val runnable: BindRunnable) : ObservableFuture.Listener<AuthenticationResult, AuthenticationError> {
    override fun onComplete(result: AuthenticationResult) {
        try {
            val json = JSONObject()
            json.put("result", "success")

            val array = JSONArray()

            array.put(0, json)

            runnable.plugin.rendezvousToCall("complete", array, true)
        } catch (e: JSONException) {
            // If building the JSON fails, the stored context gets JSON_EXCEPTION directly instead
            // of the rendezvous call.
            runnable.callbackContext!!.sendPluginResult(PluginResult(PluginResult.Status.JSON_EXCEPTION))
        }
    }

    override fun onReject(error: AuthenticationError) {
        try {
            val array = JSONArray()
            array.put(0, runnable.plugin.sdkErrorToJson(error))

            runnable.plugin.rendezvousToCall("completeWithError", array, true)
        } catch (e: JSONException) {
            runnable.callbackContext!!.sendPluginResult(PluginResult(PluginResult.Status.JSON_EXCEPTION))
        }

    }
}
