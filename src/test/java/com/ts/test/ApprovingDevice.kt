package com.ts.test

import com.ts.mobile.sdk.ApprovalManagementSessionServices
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.ManagedMobileApproval
import com.ts.mobile.sdk.MobileApprovePushRequestPayload
import com.ts.mobile.sdk.PinInput
import com.ts.mobile.sdk.TransmitSDKXm
import com.ts.mobile.sdk.UIApprovalsSession
import com.ts.mobile.sdk.UIAuthenticatorSession
import com.ts.mobile.sdk.UIHandler
import com.ts.mobile.sdk.util.PromiseFuture
import org.junit.Assert.assertEquals

/**
 * The user's other device, where the user approves the pending approvals of a flow that waits for
 * them (mobile approve, ticket wait): an approvals session for the pushed request, answered by a
 * stub handler that approves each approval and signs in with the PIN [UiJobs.PIN]. The SDK's UI
 * handler is [screens] again afterwards; the waiting flow keeps its own.
 */
object ApprovingDevice {
    @Suppress("UNCHECKED_CAST")
    fun approveAll(sdk: TransmitSDKXm, userId: String, screens: UIHandler) {
        var approvals = emptyList<ManagedMobileApproval>()
        val session = UiJobs.proxy(UIApprovalsSession::class.java) { method, args ->
            when (method) {
                "setSessionApprovalsList" -> approvals = args!![0] as List<ManagedMobileApproval>
                "startSession" -> (args!![0] as ApprovalManagementSessionServices).let { services ->
                    approvals.forEach { services.approve(it, null) }
                    services.finishSession()
                }
            }
            null
        }
        sdk.setUiHandler(UiJobs.proxy(UIHandler::class.java) { method, _ ->
            when (method) {
                "createApprovalsSession" -> session
                "shouldIncludeDisabledAuthenticatorsInMenu" -> false
                "createPinAuthSession" -> UiJobs.proxy(UIAuthenticatorSession::class.java) { m, _ ->
                    if (m == "promiseInput") PromiseFuture<Any, Void>().apply {
                        complete(InputOrControlResponse.createInputResponse(PinInput.create(UiJobs.PIN)))
                    } else null
                }
                else -> null
            }
        })
        val done = sdk.startApprovalsSessionForPushedRequest(MobileApprovePushRequestPayload.createWithUserId(userId), null)
        assertEquals(true, UiJobs.outcome(done))
        sdk.setUiHandler(screens)
    }
}
