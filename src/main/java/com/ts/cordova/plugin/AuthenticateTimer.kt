/*
 * Counts down for the unlock flow, and AuthenticateRunnable creates it with 60000 ms and 1000 ms
 * ticks. Ticks do nothing, and on finish it reports UNLOCK_TIMEOUT as an error and cancels the
 * SDK's running control flow.
 */
package com.ts.cordova.plugin

import android.os.CountDownTimer

import com.ts.mobile.sdk.TransmitSDK

import org.apache.cordova.PluginResult

/**
 * Simple timer for the unlock process
 */

internal class AuthenticateTimer(private val runnable: AuthenticateRunnable,
                                 millisInFuture: Long,
                                 countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        runnable.callbackContext!!.sendPluginResult(PluginResult(PluginResult.Status.ERROR, "UNLOCK_TIMEOUT"))
        val sdk = TransmitSDK.getInstance()
        sdk.cancelCurrentRunningControlFlow()
    }
}
