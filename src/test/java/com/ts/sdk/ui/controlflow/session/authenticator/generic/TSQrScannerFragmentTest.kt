/*
 * Tests the QR scanner screen of the anonymous scan policy using camera frames the test builds
 * itself. ZXing encodes text into a 240 by 240 matrix, which becomes a one-byte-per-pixel
 * luminance plane wrapped in proxy ImageProxy and PlaneProxy objects. Feeding that frame to a
 * QrCodeAnalyzer bound to the screen's scanner view completes the policy with the decoded text. A
 * second test checks that an interrupted camera permission request shows the permission snackbar.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.Manifest
import android.util.Base64
import android.widget.TextView
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.sdk.ui.views.QrCodeAnalyzer
import com.ts.sdk.ui.views.QrScannerView
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer

@RunWith(SdkTestRunner::class)
class TSQrScannerFragmentTest {
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app))

    /** A camera frame (its luminance plane) that shows a QR code of [text]. */
    private fun frame(text: String): ImageProxy {
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // Index it maps to column it % 240 and row it / 240; for example, index 241 is column 1,
        // row 1. A set module becomes 0 (dark), and an unset one becomes -1, which is 0xFF
        // unsigned (bright).
        val luminance = ByteArray(240 * 240) { if (code.get(it % 240, it / 240)) 0 else -1 }
        // Row stride 240 and pixel stride 1 describe tightly packed rows, matching the array
        // layout above; other calls return null.
        val plane = UiJobs.proxy(ImageProxy.PlaneProxy::class.java) { method, _ ->
            when (method) {
                "getBuffer" -> ByteBuffer.wrap(luminance)
                "getRowStride" -> 240
                "getPixelStride" -> 1
                else -> null
            }
        }
        // A width and height of 240 match the plane; any other ImageProxy call returns null.
        return UiJobs.proxy(ImageProxy::class.java) { method, _ ->
            when (method) {
                "getPlanes" -> arrayOf(plane)
                "getWidth", "getHeight" -> 240
                else -> null
            }
        }
    }

    @Test
    fun aCameraFrameWithAQrCodeIsScanned() {
        shadowOf(UiJobs.app).grantPermissions(Manifest.permission.CAMERA)
        val future = sdk.invokeAnonymousPolicy("scan_qr", JSONObject("""{"instructions": "Scan the code"}"""), UiJobs.clientContext())

        val scanner = UiJobs.view<QrScannerView>(R.id.ts_fragment_qr_input)
        // Binary codes carry Base64, which the screen decodes.
        QrCodeAnalyzer(scanner).analyze(frame(Base64.encodeToString("hello".toByteArray(), Base64.NO_WRAP)))

        // The decoded text comes back in the result data under the scan_qr key.
        assertEquals("hello", (UiJobs.outcome(future) as AuthenticationResult).data.getString("scan_qr"))
    }

    @Test
    fun anInterruptedCameraPermissionRequestCountsAsRefused() {
        sdk.invokeAnonymousPolicy("scan_qr", JSONObject("""{"instructions": "Scan the code"}"""), UiJobs.clientContext())
        val activity = UiJobs.fragment<TSQrScannerFragment<*>>().requireActivity()

        // The platform answers a request it interrupts with no results.
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, arrayOf(), intArrayOf())

        assertEquals(UiJobs.app.getString(R.string.ts_authenticator_otp_error_qr_permission),
            UiJobs.view<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }
}
