/*
 * Reports the outcome of an invoked policy to JavaScript through the plugin's rendezvous channel
 * rather than directly on the callback context. On success it sends complete with a one-element
 * JSON array whose object holds result, token, device_id, data and the policy id as journeyName.
 * On rejection it sends completeWithError with the plugin's JSON form of the error. A
 * JSONException while building either message is the only case answered on the runnable's callback
 * context.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationResult
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class InvokePolicyListener internal constructor(private val runnable: InvokePolicyRunnable) :
    com.ts.mobile.sdk.util.ObservableFuture.Listener<AuthenticationResult, AuthenticationError> {

    override fun onComplete(result: AuthenticationResult) {
        try {
            val authResult = JSONObject()
            authResult.put("result", "success")
            authResult.put("token", result.token)
            authResult.put("device_id", result.deviceId)
            authResult.put("data", result.data)
            authResult.put("journeyName", runnable.policyId)

            val args = JSONArray()
            args.put(0, authResult)

            runnable.plugin.rendezvousToCall("complete", args, true)
        } catch (e: JSONException) {
            runnable.callbackContext!!.sendPluginResult(PluginResult(PluginResult.Status.JSON_EXCEPTION))
        }
    }

    override fun onReject(error: AuthenticationError) {
        try {
            val args = JSONArray()

            args.put(0, runnable.plugin.sdkErrorToJson(error))

            runnable.plugin.rendezvousToCall("completeWithError", args, true)
        } catch (e: JSONException) {
            runnable.callbackContext!!.sendPluginResult(PluginResult(PluginResult.Status.JSON_EXCEPTION))
        }
    }
}
