/*
 * Reports the outcome of SDK logout through the plugin's rendezvous channel. Success sends
 * complete with a one-element array holding an object whose result is success. Rejection sends
 * completeWithError with the plugin's JSON form of the error.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.AuthenticationError
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LogoutListener internal constructor(private val runnable: LogoutRunnable) : com.ts.mobile.sdk.util.ObservableFuture.Listener<Boolean, AuthenticationError> {

    override fun onComplete(result: Boolean?) {
        try {
            val authResult = JSONObject()
            authResult.put("result", "success")

            val args = JSONArray()
            args.put(0, authResult)

            runnable.plugin.rendezvousToCall("complete", args, true)
        } catch (e: JSONException) {
            runnable.callbackContext.sendPluginResult(PluginResult(PluginResult.Status.JSON_EXCEPTION))
        }
    }

    override fun onReject(error: AuthenticationError) {
        try {
            val args = JSONArray()

            args.put(0, runnable.plugin.sdkErrorToJson(error))

            runnable.plugin.rendezvousToCall("completeWithError", args, true)
        } catch (e: JSONException) {
            runnable.callbackContext.sendPluginResult(PluginResult(PluginResult.Status.JSON_EXCEPTION))
        }

    }
}
