/*
 * Starts an approvals session for a username. It builds a user-id payload and starts the session
 * on the SDK instance it was given, with a controller from createCC. The shared listener is then
 * attached to the returned future.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.MobileApprovePushRequestPayload
import com.ts.mobile.sdk.TransmitSDK
import com.ts.mobile.sdk.TransmitSDKXm

internal class ApprovalsStartHandler(
    private val runnable: ApprovalsSessionRunnable,
    private val transmitInstance: TransmitSDKXm,
    private val listener: ApprovalsListener
) : (String) -> Unit {
    override fun invoke(username: String) {
        TransmitSDK.getInstance().boundUserIds
        val payload = MobileApprovePushRequestPayload.createWithUserId(username)
        val future = transmitInstance.startApprovalsSessionForPushedRequest(
            payload,
            runnable.plugin.createCC(runnable.plugin.cordova)
        )

        future.addListener(listener)
    }
}
