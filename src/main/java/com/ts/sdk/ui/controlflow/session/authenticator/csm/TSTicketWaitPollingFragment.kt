package com.ts.sdk.ui.controlflow.session.authenticator.csm

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.annotation.LayoutRes

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.tintColorHex

/**
 * Default implementation for [TSFragment]s implementing an [IShowPollingViewModel].
 *  The viewModel given must implement the [IShowPollingViewModel] interface.
 *
 *  @param VM the [BaseViewModel] which implements the [IShowPollingViewModel] interface
 */
class TSTicketWaitPollingFragment<VM> : BaseSupportFragment(), TSFragment<VM>
    where VM : BaseViewModel, VM : IShowPollingViewModel {

    override lateinit var viewModel: VM

    @LayoutRes
    override fun provideLayoutView(): Int? = R.layout.ts_ticket_wait_polling

    /**
     * Set the indeterminateDrawable color to highlighted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progressBar = view.findViewById<ProgressBar>(R.id.ts_ticket_wait_polling_progressbar)
        // The lookup adds a "highlighted" tag and is scoped by the screen's tag, so the spinner
        // takes this screen's highlighted tint.
        val style = uiContext.getStyle(
            UIStyleAttributes(this).copy().addTag("highlighted"),
            screenName.tag
        )
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour. If the bar or its
        // drawable is absent, tinting is skipped.
        progressBar?.indeterminateDrawable?.setColorFilter(style.tintColorHex, PorterDuff.Mode.SRC_IN)
    }
}
