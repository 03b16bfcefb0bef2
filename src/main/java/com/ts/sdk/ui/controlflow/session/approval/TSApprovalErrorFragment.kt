/*
 * Shows the failure screen of the approval flow after a response to an approval request has
 * failed. When the view is created, it reads the view model's current failure action and pending
 * approval, then picks either the approve-failure or the deny-failure title and message. It also
 * sets up a close button that cancels through the view model. The view model must be assigned
 * before onViewCreated runs, because it is read there.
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
import com.ts.sdk.ui.uihandler.ApprovalViewModel
import com.ts.sdk.ui.uihandler.ApprovalViewModel.FailureAction
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.base.BaseFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToBodyText
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator

/**
 * A subview of the [TSApprovalFragment] that displays a "failure" UI to the user after their attempt
 * to respond to an approval request has failed. It defines the [TSFragment] for the
 * [ApprovalViewModel] MVVM component.
 */
open class TSApprovalErrorFragment<VM>: BaseFragment(), TSFragment<VM>, TSView
        where VM: TSViewModel<*>, VM: ApprovalViewModel
{
    override var screenName: DefaultUIScreen = DefaultUIScreens.APPROVAL

    // Reading this before assignment throws UninitializedPropertyAccessException, so the hosting
    // code must set it before the view is created.
    override lateinit var viewModel: VM

    ///////////////////////////////////////////////////////////////////////////
    // Subviews
    ///////////////////////////////////////////////////////////////////////////
    private lateinit var tvTitle: TextView
    private lateinit var tvMessage: TextView
    private lateinit var btnClose: Button

    ///////////////////////////////////////////////////////////////////////////
    // BaseFragment Overrides
    ///////////////////////////////////////////////////////////////////////////
    @LayoutRes
    override fun provideLayoutView(): Int = R.layout.ts_session_approval_error

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the value current at creation is read. A null value, or any value other than
        // APPROVE, selects the deny-failure texts.
        val failureAction: FailureAction? = viewModel.errorResultObserver.value

        tvTitle = view.findViewById(R.id.ts_approval_error_title)
        tvTitle.text = viewModel.formatString(
            if(failureAction == FailureAction.APPROVE) R.string.ts_session_approval_approve_failed_title else R.string.ts_session_approval_deny_failed_title
        )

        tvMessage = view.findViewById(R.id.ts_approval_error_message)
        // The message is formatted with the approval's title. If there is no pending approval or
        // no title, an empty string is passed instead.
        tvMessage.text = viewModel.formatString(
            if(failureAction == FailureAction.APPROVE) R.string.ts_session_approval_approve_failed else R.string.ts_session_approval_deny_failed,
            viewModel.lastPendingApprovalObserver.value?.approval?.title.orEmpty()
        )

        btnClose = view.findViewById(R.id.ts_session_approval_error_btn_close)
        btnClose.text = viewModel.formatString(R.string.ts_session_approval_approve_failed_cta)
        btnClose.setOnClickListener {
            // Closing cancels through the view model and does not retry the failed response.
            viewModel.provideCancel()
        }


        /**
         * apply UI style properties.
         */
        val uiStyleAttributes = UIStyleAttributes(this)
        // Styles are applied after all text has been assigned, using the uiContext inherited from
        // BaseFragment.
        uiContext.applyStyleToBodyText(uiStyleAttributes, tvTitle, tvMessage)
        uiContext.applyStyleToSectionSeparator(uiStyleAttributes, view.findViewById(R.id.ts_approval_footer_separator))
        uiContext.applyStyleToButtons(uiStyleAttributes, btnClose)
    }

    // Returns true without notifying the view model. The hosting TSApprovalFragment, by contrast,
    // calls viewModel.onBackPressed first.
    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean = true

}
