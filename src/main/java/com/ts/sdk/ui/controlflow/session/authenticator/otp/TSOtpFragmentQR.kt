/*
 * Shows an OTP screen made of a resend button and a QR scanner child fragment placed into a
 * container. The view-model type must satisfy both the OTP-authenticator and QR-scanning
 * contracts, so one instance serves the resend and back calls here and types the scanner child. On
 * an error-recovery event, the scanner's QR format view is hidden if the scanner is the current
 * child. Back returns to target selection.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.otp

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.ChildFragmentCommitManager
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.utils.isResendAvailable
import com.ts.sdk.ui.controlflow.session.authenticator.generic.TSQrScannerFragment
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.uihandler.OtpAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.ScanQRViewModel

internal open class TSOtpFragmentQR<VM> : TSAuthenticatorFragment<VM>(), View.OnClickListener
        where VM : OtpAuthenticatorViewModel, VM : ScanQRViewModel {

    override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_OTP

    // Created lazily, so the manager is first used after the layout holding the container has been
    // inflated.
    private val cfcm by lazy { ChildFragmentCommitManager(this, R.id.ts_otp_qr_container) }

    override fun provideLayoutView(): Int? = R.layout.ts_authenticator_otp_qr

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.ts_otp_btn_resend)
            .apply {
                this.text = this@TSOtpFragmentQR.formatString(R.string.ts_authenticator_otp_resend)
                this.setOnClickListener(this@TSOtpFragmentQR)
                // When findChannel is null, the button keeps the visibility set by its layout.
                viewModel.findChannel?.let {
                    this.visibility = if (it.isResendAvailable) View.VISIBLE else View.GONE
                }
            }

        observe(viewModel.errorRecoveryObserver) {
            // Children other than the scanner are left untouched by the recovery event.
            cfcm.getCurrentChild()?.let {
                if (it is TSQrScannerFragment<*>) {
                    it.showQRFormatView(false)
                }
            }
        }
        // Runs on every onViewCreated, so a recreated view always gets a new scanner child.
        cfcm.replace(TSQrScannerFragment<VM>())
    }

    override fun onClick(v: View?) {
        viewModel.requestResendCode()
    }

    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        viewModel.requestState(OtpAuthenticatorViewModel.State.TARGETS)
        return true
    }
}
