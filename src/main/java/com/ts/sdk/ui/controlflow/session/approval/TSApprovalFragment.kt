package com.ts.sdk.ui.controlflow.session.approval

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.ChildFragmentCommitManager
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.uihandler.ApprovalViewModel
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.views.base.BaseFragment
import timber.log.Timber

/**
 * Fragment for the Approval management framework.
 * This fragment hosts the approval details view and switches to the error view
 * when responding to an approval has failed.
 */
open class TSApprovalFragment<VM>: BaseFragment(), TSFragment<VM>, TSView
        where VM: TSViewModel<*>, VM: ApprovalViewModel
{
    override var screenName: DefaultUIScreen = DefaultUIScreens.APPROVAL

    override lateinit var viewModel: VM

    ///////////////////////////////////////////////////////////////////////////
    // CHILD FRAGMENT MANAGER
    ///////////////////////////////////////////////////////////////////////////
    private lateinit var vgContainer: ViewGroup
    // Lazy because it needs vgContainer. It must not be touched before onViewCreated assigns the
    // container, or the lateinit read throws.
    private val cfcm: ChildFragmentCommitManager by lazy { ChildFragmentCommitManager(this, vgContainer) }

    ///////////////////////////////////////////////////////////////////////////
    // BaseFragment Overrides
    ///////////////////////////////////////////////////////////////////////////
    @LayoutRes
    override fun provideLayoutView(): Int = R.layout.ts_session_approval

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // wire container view and initial fragment(s)
        vgContainer = view.findViewById(R.id.ts_session_approval_container)
        // The details view is the starting child every time the view is created. Each value
        // emitted by errorResultObserver afterwards swaps in the error view.
        cfcm.replace(TSApprovalDetailsFragment::class)

        /**
         * Error Result
         */
        observe(viewModel.errorResultObserver){ cfcm.replace(TSApprovalErrorFragment::class) }
    }

    // Back is forwarded to the view model and always reported as handled, so this fragment never
    // lets it fall through.
    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        // let ViewModel know Back button was pressed
        Timber.d("TSApprovalFragment: onBackPressed")
        viewModel.onBackPressed()

        return true
    }
}
