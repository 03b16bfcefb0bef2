/*
 * Logs out on the SDK after making this call's callback context the plugin's current rendezvous
 * target, before LogoutListener's rendezvous calls can happen.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.TransmitSDK
import org.apache.cordova.CallbackContext

internal class LogoutRunnable(
    val plugin: TransmitSDK3CordovaPlugin,
    val callbackContext: CallbackContext
) : java.lang.Runnable {

    override fun run() {
        plugin._currentRendezvousCallbackContext = callbackContext

        val future = TransmitSDK.getInstance().logout()

        future.addListener(LogoutListener(this))
    }
}
