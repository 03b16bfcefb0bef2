/*
 * Shows a code from the view model in a text view styled as highlighted body text, filled once in
 * onViewCreated. The viewModel is lateinit, so it must be assigned before the view is created.
 * Subclasses can reach tvText after onViewCreated.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToBodyText

/**
 * A generic page for showing codes
 */
open class TSShowCodeFragment<VM>: BaseSupportFragment(),
                                              TSFragment<VM>
        where VM: BaseViewModel, VM: IShowCodeViewModel {
    override lateinit var viewModel: VM
    protected lateinit var tvText: TextView

    @LayoutRes
    override fun provideLayoutView(): Int? {
        return R.layout.ts_generics_show_polling_code
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvText = view.findViewById(R.id.ts_show_polling_code_tv_message)
        // The "highlighted" key selects style attributes from this fragment's style bundle, which
        // are then applied to tvText.
        val styleAttributes = UIStyleAttributes(this.styleBundle, "highlighted")
        uiContext.applyStyleToBodyText(
            styleAttributes,
            tvText
        )
        // A null code leaves the layout's own text in place; the code is read only here, so later
        // changes are not shown.
        viewModel.code?.let { tvText.text = it }
    }
}
