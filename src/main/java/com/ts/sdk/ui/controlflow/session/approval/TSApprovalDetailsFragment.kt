/*
 * Binds the approval details layout to an approval view model. The button labels come from
 * formatString, the title and both button actions follow the latest pending approval, and the
 * timer text follows the countdown. Both observers are set in onViewCreated once the views are
 * looked up, and the UI context styles are applied last.
 */
package com.ts.sdk.ui.controlflow.session.approval

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.uihandler.ApprovalViewModel
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.base.BaseFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToBodyText
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator

/**
 * A subview of the [TSApprovalFragment] that shows the pending approval with its remaining time,
 * and lets the user approve or deny it through the [ApprovalViewModel].
 */
open class TSApprovalDetailsFragment<VM>: BaseFragment(), TSFragment<VM>, TSView
        where VM: TSViewModel<*>, VM: ApprovalViewModel
{
    // The screen name this view reports itself under; a subclass can replace it.
    override var screenName: DefaultUIScreen = DefaultUIScreens.APPROVAL

    // Must be assigned before onViewCreated runs, because that method reads it, and lateinit
    // throws if it is read unset.
    override lateinit var viewModel: VM

    @LayoutRes
    override fun provideLayoutView(): Int = R.layout.ts_session_approval_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvTitle: TextView = view.findViewById(R.id.ts_approval_details_title)
        val tvTimer: TextView = view.findViewById(R.id.ts_approval_details_timer)
        val btnApprove: Button = view.findViewById(R.id.ts_approval_details_btn_approve)
        val btnDeny: Button = view.findViewById(R.id.ts_approval_details_btn_deny)
        btnApprove.text = viewModel.formatString(R.string.ts_session_approval_details_approve)
        btnDeny.text = viewModel.formatString(R.string.ts_session_approval_details_deny)

        // Each new pending approval replaces the title and both click listeners, so a click always
        // acts on the approval shown last. A null approval clears the title and makes both buttons
        // do nothing.
        observe(viewModel.lastPendingApprovalObserver) { approval ->
            tvTitle.text = approval?.approval?.title
            btnApprove.setOnClickListener { approval?.let { viewModel.requestApprove(it) } }
            btnDeny.setOnClickListener { approval?.let { viewModel.requestDeny(it) } }
        }

        // A null value means the countdown was reset.
        observe(viewModel.timerObserver) { seconds ->
            tvTimer.text = seconds?.let { viewModel.formatString(R.string.ts_session_approval_details_timer, it.toString()) }
        }

        // Styles are applied after the texts are set: the title and timer get the body-text style,
        // and both buttons get the button style.
        val uiStyleAttributes = UIStyleAttributes(this)
        uiContext.applyStyleToBodyText(uiStyleAttributes, tvTitle, tvTimer)
        uiContext.applyStyleToSectionSeparator(uiStyleAttributes, view.findViewById(R.id.ts_approval_details_separator))
        uiContext.applyStyleToButtons(uiStyleAttributes, btnApprove, btnDeny)
    }
}
