/*
 * Screen for the QR scan step. It shows the view model's introductions as the toolbar title, hides
 * the toolbar intro and hosts a TSQrScannerFragment in the ts_session_vg_container view. Both the
 * home navigation (Cancel) and the back press route to provideCancelOrCancelEscape. viewModel is
 * lateinit, so it must be assigned before onViewCreated reads it.
 */
package com.ts.sdk.ui.controlflow.promise.scan.qr

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.ChildFragmentCommitManager
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.controlflow.session.authenticator.generic.TSQrScannerFragment
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.ScanQRActionViewModel
import com.ts.sdk.ui.views.base.BaseSupportFragment

internal open class TSScanQrFragment<VM : ScanQRActionViewModel> : BaseSupportFragment(),
    TSFragment<VM> {

    override lateinit var viewModel: VM
    override var screenName: DefaultUIScreen = DefaultUIScreens.SCAN_QR

    override fun provideLayoutView(): Int? = R.layout.ts_promise_scan_qr

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title follows every change to introductions. TSScanQrViewModel sets introductions to
        // the promise's instructions in onStart.
        observe(viewModel.introductionsObserver,
            Observer { toolbarView.title = it })

        //Hide the intro of the Toolbar
        toolbarIntro.hide()

        //Display the QRScanner fragment
        val childManager = ChildFragmentCommitManager(this, R.id.ts_session_vg_container)
        // replace swaps out any child already in the container, so re-creating the view does not
        // stack scanners.
        childManager.replace(TSQrScannerFragment<VM>())
    }

    override fun homeNavigationType(): HomeNavigationType = HomeNavigationType.Cancel

    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        viewModel.provideCancelOrCancelEscape()
        // Returning true marks the back press as handled, so the default back handling is skipped.
        return true
    }
}
