/*
 * Starts an approvals session on the SDK singleton and attaches ApprovalsListener to its future;
 * that listener reports OK or sends errors through ApprovalsRejectHandler. The push data picks the
 * payload. With no push data, ApprovalsStartHandler starts a session for the username. A push with
 * an approvalTicketId gets a ticket payload, and any other push passes its whole JSON through.
 * Each path builds a new controller with plugin.createCC.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.MobileApprovePushRequestPayload
import com.ts.mobile.sdk.TransmitSDK
import org.apache.cordova.CallbackContext
import org.json.JSONObject

internal class ApprovalsSessionRunnable internal constructor(
    val plugin: TransmitSDK3CordovaPlugin,
    val callbackContext: CallbackContext,
    private val pushPayload: JSONObject?,
    private val username: String
) :
    java.lang.Runnable {

    override fun run() {
        val transmitInstance = TransmitSDK.getInstance()
        val onRejectCommon = ApprovalsRejectHandler(this)
        val onComplete = ApprovalsListener(this, onRejectCommon)
        val onStart = ApprovalsStartHandler(this, transmitInstance, onComplete)

        if (pushPayload == null) {
            onStart(username)
        }
        else if (pushPayload.has("approvalTicketId")) {
            val payload = MobileApprovePushRequestPayload.createWithUserTicket(pushPayload.getString("approvalTicketId"))
            val future = TransmitSDK.getInstance().startApprovalsSessionForPushedRequest(payload, plugin.createCC(plugin.cordova))
            future.addListener(onComplete)
        }
        else {
            val payload = MobileApprovePushRequestPayload.createWithJsonPayload(pushPayload)
            val future = TransmitSDK.getInstance().startApprovalsSessionForPushedRequest(payload, plugin.createCC(plugin.cordova))
            future.addListener(onComplete)
        }
    }
}
