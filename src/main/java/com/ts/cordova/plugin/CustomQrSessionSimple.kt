/*
 * Rewrites the result of a QR scan before the SDK sees it. startSession keeps the client context,
 * and getScanQrResponse records the requested format and hands out a CustomPromiseFuture. When the
 * scanner completes that future, it base64-decodes the payload as JSON, stores the journey name in
 * the client context and forwards a new QR result carrying the base64 of the cross-session message
 * ID. Both calls must come before the scan completes. If either is missing, or if decoding or
 * parsing fails, the future instead completes with an AbortAuthentication control response.
 */
package com.ts.cordova.plugin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ts.common.internal.core.encryption.pre18.Base64
import com.ts.mobile.sdk.ControlRequest
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.QrCodeFormat
import com.ts.mobile.sdk.QrCodeResult
import com.ts.mobile.sdk.ScanQrCodeInput
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.controlflow.promise.scan.qr.TSScanQRSession

class CustomQrSessionSimple : TSScanQRSession() {
    /**
     * This is the same map object passed to startSession, only cast. Writes made in complete are
     * therefore visible to anyone else holding that map.
     */
    private var clContext: MutableMap<String, Any>? = null
    /**
     * Reused when building the rewritten result so that the format the SDK asked for is preserved.
     */
    private var qrCodeFormat: QrCodeFormat? = null
    private lateinit var promise: CustomPromiseFuture

    override fun startSession(clientContext: Map<String, Any?>?, actionContext: PolicyAction?) {
        super.startSession(clientContext, actionContext)
        clContext = clientContext as MutableMap<String, Any>?
    }

    override fun getScanQrResponse(instructions: String, qrCodeFormat: QrCodeFormat): CustomPromiseFuture {
        this.qrCodeFormat = qrCodeFormat
        // Each request replaces the previous future, so only the latest one is tracked.
        promise = CustomPromiseFuture()
        return promise
    }


    override fun endSession() {
        super.endSession()
    }
    /**
     * Decodes the scanned QR code JSON and completes with the re-encoded cross session message ID
     */
    inner class CustomPromiseFuture : PromiseFuture<InputOrControlResponse<ScanQrCodeInput>, Void>() {

        override fun complete(value: InputOrControlResponse<ScanQrCodeInput>) {
            val scanQrCodeInput = value.response
            val scannedQrCodeResult = scanQrCodeInput.qrCodeResult

            try {
                // The payload must be base64 of a JSON object. For example, a
                // crossSessionMessageId of "abc" is forwarded as "YWJj" without line breaks.
                val decodedBytes = Base64.decode(scannedQrCodeResult.qrCode, Base64.DEFAULT)
                val jsonStr = String(decodedBytes)
                // A payload that is not a JSON object throws here. A missing key makes get return
                // null, and the call to asString then throws. Both cases end in the abort branch.
                val jsonObj: JsonObject = JsonParser().parse(jsonStr).asJsonObject
                val crossSessionMessageId =
                    jsonObj.get(QR_CODE_EXPECTED_CROSS_SESSION_MESSAGE_ID_KEY).asString
                val encodedMessage =
                        Base64.encodeToString(crossSessionMessageId.toByteArray(), Base64.NO_WRAP)
                // Store the journey name in the client context
                val journeyName =
                        jsonObj.get(QR_CODE_EXPECTED_CROSS_SESSION_JOURNEY_KEY).asString
                // The journey name is stored under JOURNEY_NAME. If startSession never ran, the !!
                // throws and the scan aborts.
                clContext!!["JOURNEY_NAME"] = journeyName
                // This calls the parent complete directly, so the override is not re-entered.
                super.complete(
                    InputOrControlResponse.createInputResponse(
                        ScanQrCodeInput.createScanQrCodeInput(
                            QrCodeResult.createQrCodeResult(
                                encodedMessage,
                                qrCodeFormat!!
                            )
                        )
                    )
                )

            } catch (e: Exception) {
                // Any exception, including the !! failures above, ends in an abort rather than
                // passing the raw scan on.
                e.printStackTrace()
                // handle wrong QR code or parse error by aborting the authentication
                super.complete(
                    InputOrControlResponse.createControlResponse(
                        ControlRequest.create(
                            ControlRequestType.AbortAuthentication
                        )
                    )
                )
            }
        }
    }

    companion object {
        private const val TAG = "CustomQrSession"
        /**
         * Constant specifying message ID key in QR code scanned by user
         */
        private const val QR_CODE_EXPECTED_CROSS_SESSION_MESSAGE_ID_KEY =
            "crossSessionMessageId"
        /**
         * This is the JSON key read for the journey name. Its value is copied into the client
         * context.
         */
        private const val QR_CODE_EXPECTED_CROSS_SESSION_JOURNEY_KEY = "citrix_mobile_login_journey"
    }
}
