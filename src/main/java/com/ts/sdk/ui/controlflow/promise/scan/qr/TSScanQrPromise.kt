/*
 * Describes one QR scan request: the instructions and expected format that the view model reads.
 * The screen fragment defaults to the SCAN_QR default class and the view model to
 * TSScanQrViewModel. @JvmOverloads gives Java callers constructors that leave out the trailing
 * class parameters.
 */
package com.ts.sdk.ui.controlflow.promise.scan.qr

import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.QrCodeFormat
import com.ts.mobile.sdk.ScanQrCodeInput
import com.ts.sdk.ui.base.mvvm.TSPromise
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.ScanQRViewModel

internal open class TSScanQrPromise @JvmOverloads constructor(
    actionContext: PolicyAction?,
    clientContext: Map<String, Any?>?,
    val instructions: String,
    val qrCodeFormat: QrCodeFormat,
    fragmentClass: Class<out Fragment> = DefaultUIScreens.SCAN_QR.defaultClass,
    viewModelClass: Class<out ScanQRViewModel> = TSScanQrViewModel::class.java,
) :
    TSPromise<InputOrControlResponse<ScanQrCodeInput>, Void>(
        fragmentClass, viewModelClass, actionContext, clientContext
    )
