/*
 * Shows a camera QR scanner and passes each scanned value to the view model. The scanner and hint
 * views are looked up in onViewCreated and must exist before onResume, which asks for the camera
 * permission and starts scanning only when requestPermission returns true. When the answer arrives
 * later, onRequestPermissionsResult restarts the scan without resetting the toolbar. A finished
 * scan goes to the view model, base64-decoded when shouldDecode says so. Scan errors show in the
 * toolbar, and scanner hints show in the floating toast.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.Manifest
import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.utils.requestPermission
import com.ts.sdk.ui.base.utils.requestPermissionResult
import com.ts.sdk.ui.base.utils.shouldDecode
import com.ts.sdk.ui.base.utils.decodeBase64
import com.ts.sdk.ui.uihandler.ScanQRViewModel
import com.ts.sdk.ui.views.FloatingToastView
import com.ts.sdk.ui.views.QrScannerView
import com.ts.sdk.ui.views.base.BaseSupportFragment

import timber.log.Timber

/**
 * Base page that generically provides QR scanning
 */
open class TSQrScannerFragment<VM : ScanQRViewModel>: BaseSupportFragment(),
                                              TSFragment<VM>,
                                              QrScannerView.Listener {
    override lateinit var viewModel: VM
    protected lateinit var qrScannerView: QrScannerView
    protected lateinit var ftvHint: FloatingToastView

    @LayoutRes
    override fun provideLayoutView(): Int? {
        return R.layout.ts_generic_scan_qr
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both views are lateinit, so calling showQRFormatView or a listener callback before this
        // point would throw.
        qrScannerView = view.findViewById(R.id.ts_fragment_qr_input)
        ftvHint = view.findViewById(R.id.ts_fragment_qr_ftv)
        qrScannerView.applyStyleBundle(styleBundle)
        ftvHint.applyStyleBundle(styleBundle)
        // The scanner reports results, errors and hints back through this fragment's Listener
        // methods, bound to the view lifecycle.
        qrScannerView.setListener(lc = viewLifecycleOwner, listener = this)
    }

    override fun onResume() {
        super.onResume()
        showQRFormatView()
    }

    /**
     * Runs on every resume, so returning to the page starts a new scan after a finished one was
     * cancelled.
     */
    fun showQRFormatView(
        shouldResetToolbar: Boolean = true
    ) {
        // When requestPermission returns false, neither the toolbar nor the scanner is touched
        // here; scanning then depends on onRequestPermissionsResult.
        if (requestPermission(Manifest.permission.CAMERA)) {
            if (shouldResetToolbar) {
                toolbarIntro.resetToDefaultText()
            }
            qrScannerView.startScan()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permission error string is passed in, and scanning restarts only when this returns
        // true.
        if (requestPermissionResult(
                requestCode,
                grantResults,
                R.string.ts_authenticator_otp_error_qr_permission
            )
        ) {
            showQRFormatView(shouldResetToolbar = false)
        }
    }

    override fun onAcquisitionComplete(view: QrScannerView, response: String) {
        // Hands the value to the view model before cancelling, so one scan yields one provideInput
        // call until the next resume.
        viewModel.provideInput( if (shouldDecode()) response.decodeBase64() else response)
        qrScannerView.cancelScan()
    }

    override fun onAcquisitionError(view: QrScannerView, error: Throwable) {
        Timber.d("onAcquisitionError() error: %s", error.cause)
        // A null message leaves the toolbar text unchanged; only the cause is logged above.
        error.message?.let {
            toolbarIntro.setNegativeText(it)
        }
    }

    override fun onNewHint(view: QrScannerView, hint: String?) {
        Timber.v("onNewHint() hint: %s", hint)
        // The hint is passed on as is, including null.
        ftvHint.setText(hint)
    }

    /**
     * Returns true for every permission, whatever the system would answer.
     */
    override fun shouldShowRequestPermissionRationale(
        permission: String
    ) = true
}
