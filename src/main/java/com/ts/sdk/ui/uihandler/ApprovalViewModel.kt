/*
 * Declares the approval screen's view-model contract. The view observes the pending approval,
 * timer, expiry, logo and error LiveData, and calls back to approve, deny, refresh or go back.
 */
package com.ts.sdk.ui.uihandler

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import com.ts.mobile.sdk.ManagedMobileApproval
import com.ts.sdk.ui.controlflow.session.approval.TSApprovalViewModel

interface ApprovalViewModel : BaseViewModel, BaseViewModelWithRefresh {
    fun downloadLogoIcon(uri: String)
    fun onBackPressed()

    var userId: String
    val lastPendingApprovalObserver: LiveData<ManagedMobileApproval?>

    fun requestApprove(approval: ManagedMobileApproval)
    fun requestDeny(approval: ManagedMobileApproval)

    enum class ScreenType {
        Details, Map, Error
    }

    var screenType: ScreenType

    val switchToDetailsObserver: LiveData<Unit>

    val timerObserver: LiveData<Int>

    var expiryState: TSApprovalViewModel.ExpiryState

    enum class FailureAction {
        APPROVE, DENY
    }

    /**
     * Emits a FailureAction value that tells whether an approve or a deny request failed.
     */
    val errorResultObserver: LiveData<FailureAction>

    val logoIconObserver: LiveData<Bitmap?>
}
