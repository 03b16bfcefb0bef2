package com.ts.sdk.ui.controlflow.session.approval

import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.ApprovalManagementSessionServices
import com.ts.mobile.sdk.ManagedMobileApproval
import com.ts.mobile.sdk.MobileApprovalStatus
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.UIApprovalsSession
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.base.mvvm.TSSession
import com.ts.sdk.ui.base.mvvm.TSSessionRouter
import com.ts.sdk.ui.uihandler.ApprovalViewModel
import com.ts.sdk.ui.uihandler.DefaultUIScreens

/**
 * Class implementing the [UIApprovalsSession] interface, to handle approval management.
 * If pending approvals are present, control is passed off to the [TSApprovalViewModel]
 * and its associated [TSView]. If no pending approvals are provided, the SDK session is finished.
 *
 * The [TSApprovalSession] requires a userId to initialize, which is passed to the view model
 * together with the approvals.
 *
 *
 * @param userId the id of the user whose pending approvals are of interest
 * @param fragmentClass custom override hook for the [TSFragment]
 * @param viewModelClass custom override hook for the [TSViewModel]
 */
open class TSApprovalSession(
    val userId: String,
    fragmentClass: Class<out Fragment> = DefaultUIScreens.APPROVAL.defaultClass,
    viewModelClass: Class<out ApprovalViewModel> = TSApprovalViewModel::class.java
): TSSession(fragmentClass, viewModelClass), UIApprovalsSession {
    ///////////////////////////////////////////////////////////////////////////
    // PROPERTIES
    ///////////////////////////////////////////////////////////////////////////
    /** Services to be used by this session. */
    lateinit var services: ApprovalManagementSessionServices
        /**
         * Assigned only in startSession, before the base session starts. Reading it earlier, for
         * example in onCreateView, throws UninitializedPropertyAccessException.
         */
        private set

    /**
     * [Boolean] flag used to determine if the user has any pending approvals
     * before launching the TSFragment.
     */
    private var hasPendingApprovals: Boolean = false

    /** Provider for type-safe access to the [TSApprovalViewModel]. */
    override val viewModelListener: ViewModelInitializeListener<TSApprovalViewModel<*>> by lazy {
        // Created on first use, so the listener is built only when approvals arrive or the view
        // model is first accessed.
        ViewModelInitializeListener(this)
    }

    ///////////////////////////////////////////////////////////////////////////
    // UIApprovalsSession IMPLEMENTATION
    ///////////////////////////////////////////////////////////////////////////
    //region Implementations
    override fun startSession(
        approvalManagementSessionServices: ApprovalManagementSessionServices,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?,
    ) {
        // init the services property
        services = approvalManagementSessionServices

        // start the session
        super.startSession(clientContext, actionContext)
    }

    /**
     * Depends on setSessionApprovalsList having run first. If it has not, the flag is still false
     * and the session finishes without showing any UI.
     */
    override fun onCreateView(routerManager: TSSessionRouter) {
        // don't show UI until we have determined if this user has pending approvals
        if(hasPendingApprovals)
            super.onCreateView(routerManager)
        else {
            // The flag is cleared before finishing so the base session does not try to show UI for
            // a session that is ending.
            shouldShowUI = false
            services.finishSession()
        }
    }

    override fun setSessionApprovalsList(approvals: List<ManagedMobileApproval>) {
        // determine if there are pending approvals before setting the view model's properties
        hasPendingApprovals = hasPendingApprovalsForUser( approvals )
        // The view model receives the full list, not only the pending items, together with userId.
        // The flag above is set first, whether or not the view model already exists.
        viewModelListener.runInViewModel { viewModel -> viewModel.setApprovals( approvals.toMutableList(), userId ) }
    }
    //endregion

    //region private helper methods -------------------------------------------
    /**
     * private method for checking a [List] of [ManagedMobileApproval]
     * and determining if there is at least one object where the status
     * is [MobileApprovalStatus.Pending]. If there is not at least one pending
     * status, `false` is returned, else, `true` is returned.
     *
     * @param[managedMobileApprovals] the [List] of objects to parse for a
     * [MobileApprovalStatus.Pending] status value.
     *
     * @return a [Boolean] value indicating if there is a pending status
     */
    private fun hasPendingApprovalsForUser(managedMobileApprovals: List<ManagedMobileApproval>): Boolean {
        // verify the size of the incoming list
        if(managedMobileApprovals.size < 1) return false

        // setup default return value
        var hasPending = false

        // loop through incoming approvals, early exit if there is a pending status
        for(mma in managedMobileApprovals)
            // Stops at the first Pending item. For example, statuses [other, Pending, other]
            // return true after checking two items. A list with no Pending item, including an
            // empty one, returns false.
            if(mma.approval.status == MobileApprovalStatus.Pending) {
                hasPending = true
                break
            }

        return hasPending
    }
    //endregion
}
