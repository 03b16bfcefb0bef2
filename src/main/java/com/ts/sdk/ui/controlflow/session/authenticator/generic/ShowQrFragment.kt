/*
 * Screen that shows a QR image supplied by the view model as a base64 string, with a continue
 * button that tells the view model the QR step is finished. The image is decoded into the
 * ImageView once, when the view is created. The button and the separator line are styled from the
 * same UIStyleAttributes, built from this fragment. The view model must be both a TSViewModel and
 * an IShowQrViewModel.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.utils.base64ToBitmap
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator

internal open class ShowQrFragment<VM> : BaseSupportFragment(), TSFragment<VM>
        where VM : TSViewModel<*>, VM : IShowQrViewModel {

    override lateinit var viewModel: VM

    @LayoutRes
    override fun provideLayoutView(): Int? {
        return R.layout.ts_generic_show_qr
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.ts_show_qr_iv).base64ToBitmap(viewModel.base64EncodedImage())

        val styleAttrs = UIStyleAttributes(this)

        // A tap only calls provideQrComplete. The button label is the shared continue string,
        // formatted through uiContext.
        view.findViewById<TextView>(R.id.ts_show_qr_btn_continue).apply {
            this.setOnClickListener {
                viewModel.provideQrComplete()
            }
            uiContext.applyStyleToButtons(styleAttrs, this)
            this.text = this.formatString(uiContext, R.string.ts_gen_continue)
        }

        uiContext.applyStyleToSectionSeparator(
            styleAttrs,
            view.findViewById<View>(R.id.ts_generic_show_qr_line)
        )
    }
}
