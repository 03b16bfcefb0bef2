package com.ts.cordova.plugin

import android.provider.Settings

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.TransmitSDK
import com.ts.mobile.sdk.util.PromiseFuture

import org.apache.cordova.CallbackContext
import org.json.JSONObject

/**
 * Chooses unlock or enrollment depending on whether username is already bound on this device.
 */
internal class AuthenticateRunnable(val plugin: TransmitSDK3CordovaPlugin, val callbackContext: CallbackContext?,
                                    val username: String?, val policyId: String?, val params: JSONObject?) : Runnable {
    override fun run() {
        val activity = plugin.cordova.activity
        // The Bluetooth name becomes FriendlyDeviceName for enrollment and may be null.
        val btDeviceName = Settings.Secure.getString(activity.contentResolver, "bluetooth_name")

        // Track the callbackContext so we can return data when onComplete is called
        plugin._currentRendezvousCallbackContext = callbackContext

        // Is this uid setup locally?
        val sdk = TransmitSDK.getInstance()
        val promiseFuture: PromiseFuture<AuthenticationResult, AuthenticationError>

        // username must be non-null; a null throws here, before any SDK call is made.
        if (sdk.isBoundForUser(username!!)) {
            // this should be treated as a unlock attempt
            TransmitSDK3CordovaPlugin.process = "UNLOCK"
            TransmitSDK3CordovaPlugin.loadingMessage = "Verifying session ..."
            promiseFuture = TransmitSDK.getInstance()
                    .authenticate(username, policyId, params, plugin.createCC(plugin.cordova))
            // 60000 ms timeout with 1000 ms ticks. Only the unlock branch gets a timeout.
            plugin.unlockTimer = AuthenticateTimer(this, 60000, 1000)
            plugin.unlockTimer!!.start()
        } else {
            // this is an enrollment attempt
            TransmitSDK3CordovaPlugin.process = "ENROLLMENT"
            TransmitSDK3CordovaPlugin.loadingMessage = "Verifying user ..."
            // if this user has not already been enrolled on the device, enroll them
            val map = JSONObject()
            // An absent AppVersion, like a null params, puts null, which drops the key.
            map.put("AppVersion", params?.optString("AppVersion", null))
            map.put("FriendlyDeviceName", btDeviceName)

            promiseFuture = TransmitSDK.getInstance().bind(username, map, plugin.createCC(plugin.cordova))
        }

        // Both branches share one listener, so enrollment success also reaches the caller as
        // "complete".
        promiseFuture.addListener(AuthenticateListener(this))

    }
}
