/*
 * Shows a QR image that the view model supplies as base64 text, decoded into the page's ImageView
 * once in onViewCreated. The viewModel is lateinit, so it must be assigned before the view is
 * created. When base64EncodedImage is null, the ImageView keeps whatever the layout gave it.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.annotation.LayoutRes

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.utils.base64ToBitmap
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.views.base.BaseSupportFragment

/**
 * A generic page for showing QR's
 */
open class TSShowBasicQrFragment<VM>: BaseSupportFragment(), TSFragment<VM>
                                                              where VM: BaseViewModel, VM: IShowBasicQrViewModel {
    @LayoutRes
    override fun provideLayoutView(): Int? {
        return R.layout.ts_generics_show_polling_qr
    }

    override lateinit var viewModel: VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val iv = view.findViewById<ImageView>(R.id.ts_show_polling_qr_iv)
        // Decoding happens only for a non-null string.
        viewModel.base64EncodedImage?.let { base64 ->
            iv.base64ToBitmap(base64)
        }
    }
}
