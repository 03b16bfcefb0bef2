/*
 * Shows the account form screen from the table the view model publishes. Each new table sets the
 * header title and installs fresh body and footer adapters, both wired to the view model's item
 * handler. Header and separator styling is applied once, when the view is created. A back press
 * becomes a form cancellation through the view model.
 */
package com.ts.sdk.ui.quickstart.form.account

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.views.base.BaseFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator
import com.ts.sdk.ui.views.styles.applyStyleToText
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.getStyle

internal class AccountFormFragment : BaseFragment(), TSFragment<AccountFormViewModel> {
    override lateinit var viewModel: AccountFormViewModel
    override var screenName: DefaultUIScreen = object : DefaultUIScreen {
        override val tag: String
            get() = "screen_plugin_manage_account_form"
    }

    override fun provideLayoutView(): Int? = R.layout.ts_qs_session_form_account

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment itself is the lifecycle owner here. Each update replaces both adapters
        // outright, so nothing from the earlier table's lists is kept.
        viewModel.payloadObserver.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.ts_qs_session_form_header_title).text = it.title

            requireView().findViewById<RecyclerView>(R.id.ts_qs_session_form_rv_body).adapter =
                    AccountAdapter(styleBundle, it.menu, viewModel::provideItem)

            requireView().findViewById<RecyclerView>(R.id.ts_qs_session_form_rv_footer).adapter =
                    AccountFooterAdapter(styleBundle, it.footer, viewModel::provideItem)

        })


        // The header style adds three tags to the fragment's base attributes. One resolved style
        // sets both the title text and the header background colour.
        val styleAttributes = UIStyleAttributes(this@AccountFormFragment)

        val headerStyles = styleAttributes
            .copyWithTags("section_header", "title", "highlighted")


        uiContext.applyStyleToText(
            headerStyles,
            requireView().findViewById(R.id.ts_qs_session_form_header_title)
        )

        requireView().findViewById<LinearLayout>(R.id.ts_qs_session_form_header)
            .setBackgroundColor(uiContext.getStyle(headerStyles).backgroundColorHex)

        uiContext.applyStyleToSectionSeparator(
            styleAttributes,
            requireView().findViewById(R.id.ts_qs_space_header),
            requireView().findViewById(R.id.ts_qs_space_footer)
        )
    }

    /**
     * Always reports the back press as handled. The outcome goes out only as a cancellation
     * completing the session's pending promise.
     */
    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        viewModel.provideCancel()
        return true
    }
}
