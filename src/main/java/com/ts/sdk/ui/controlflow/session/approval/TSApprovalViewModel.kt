/*
 * Drives a mobile approval screen. A session passes in a list of approvals; the newest pending one
 * is published through LiveData, and a one-second countdown to its expiry updates an expiry state
 * and a seconds value. Approve and deny go to the session's services as futures: success resets
 * the view and finishes the session, and failure publishes which action failed. A flag stops a
 * second action from starting while one is running, and refresh clears the shown approval and the
 * timer before asking the services for new approvals.
 */
package com.ts.sdk.ui.controlflow.session.approval

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.CountDownTimer
import android.widget.ImageView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.ManagedMobileApproval
import com.ts.mobile.sdk.MobileApprovalStatus
import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.utils.getBitmapFromURL
import com.ts.sdk.ui.base.utils.pushNextView
import com.ts.sdk.ui.base.utils.replaceNextView
import com.ts.sdk.ui.uihandler.ApprovalViewModel
import com.ts.sdk.ui.uihandler.ApprovalViewModel.FailureAction
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Each public observer is a read-only LiveData view over a private MutableLiveData field, so only
 * this class can publish values.
 */
open class TSApprovalViewModel<Session: TSApprovalSession> : TSViewModel<Session>(), ApprovalViewModel {
    companion object {
        /**
         * Tick interval of the countdown, so timerObserver gets about one update per second.
         */
        const val STEP_IN_MILLIS: Long = 1_000L

        /** Remaining seconds at or below which the approval counts as expiring. */
        const val EXPIRY_THRESHOLD = 30
    }

    /**
     * The approval now on screen. Null means none is shown, which lets setApprovals accept a new
     * one and makes onAction throw.
     */
    private val lastPendingApprovalMutableObserver = MutableLiveData<ManagedMobileApproval?>()

    private val errorResultMutableObserver = MutableLiveData<FailureAction>()

    private val timerMutableObserver = MutableLiveData<Int>()

    /**
     * Set once an approval has been shown, so a later list with no pending entry does not finish
     * the session.
     */
    private var hadShownApproval = false

    private val switchToDetailsMutableObserver = MutableLiveData<Unit>()

    private val logoIconMutableObserver = MutableLiveData<Bitmap?>()

    /**
     * Set in onAction before the request starts and cleared by both result handlers, so
     * overlapping approve or deny calls are dropped.
     */
    private var hasActionPromiseRunning = false

    private var countDownTimer: CountDownTimer? = null

    override lateinit var userId: String

    // ---

    protected fun handlePromiseSuccess() {
        // The approval has been resolved, reset the view
        session.replaceNextView()

        // Finish the current session
        provideCancel()

        hasActionPromiseRunning = false
    }

    protected fun handlePromiseError(
        approve: ManagedMobileApproval,
        didApprove: Boolean,
        error: AuthenticationError
    ) {
        Timber.e("handlePromiseError() failed with: ${error.errorCode}. message: ${error.message}.\nJSON:${error?.data ?: "{}"}")

        // Pairs with the pushNextView call that onAction made before the request started.
        session.replaceNextView()

        // Show error/failed state
        if (didApprove) {
            // Tells observers which request failed, approve or deny.
            errorResultMutableObserver.value = FailureAction.APPROVE
        } else {
            errorResultMutableObserver.value = FailureAction.DENY
        }

        hasActionPromiseRunning = false
    }

    // ---

    override var screenType: ApprovalViewModel.ScreenType = ApprovalViewModel.ScreenType.Details

    override var expiryState = ExpiryState.Not_Expired

    override val lastPendingApprovalObserver: LiveData<ManagedMobileApproval?>
            get() = lastPendingApprovalMutableObserver

    override val errorResultObserver: LiveData<FailureAction>
            get() = errorResultMutableObserver

    override val timerObserver: LiveData<Int>
            get() = timerMutableObserver

    override val switchToDetailsObserver: LiveData<Unit>
        get() = switchToDetailsMutableObserver

    override val logoIconObserver: LiveData<Bitmap?>
        get() = logoIconMutableObserver

    override val uiContext: UIContext
        get() = session.services.uiContext

    override fun requestRefresh() { // ApprovalViewModel implementation
        // Clearing the shown approval lets the next setApprovals display a new one instead of
        // denying it.
        lastPendingApprovalMutableObserver.value = null
        resetCountDownTimer()

        session.services.requestRefreshApprovals()
    }

    override fun provideCancel() {
        session.services.finishSession()
    }

    override fun requestApprove(approval: ManagedMobileApproval) { // ApprovalViewModel implementation
        onAction(true)
    }

    override fun requestDeny(approval: ManagedMobileApproval) {
        onAction(false)
    }

    override fun onBackPressed() {
        when(screenType) {
            // Setting null on a LiveData<Unit> still notifies observers. Only the Map screen
            // reacts to back; other screens ignore it.
            ApprovalViewModel.ScreenType.Map -> switchToDetailsMutableObserver.value = null
            else -> {}
        }
    }

    // ---

    fun setApprovals(list: MutableList<ManagedMobileApproval>, userId: String): Boolean {
        this.userId = userId
        // Returns 1 when e1 is older, so newer entries sort first: one created at 10:05 comes
        // before one created at 10:00. Equal times give -1.
        list.sortWith { e1, e2 ->
            if (e1.approval.creationTime.before(e2.approval.creationTime)) 1 else -1
            // most recent listing above older ones
        }

        var approval: ManagedMobileApproval? = null

        // Because of the sort, the first pending entry is the newest pending one.
        for (entry in list) {

            if (entry.approval.status != MobileApprovalStatus.Pending) continue

            // select the first pending approval, if any
            approval = entry
            break
        }

        if (approval != null) {
            // While another approval is shown, the new pending one is denied through the services
            // and the view is left unchanged.
            if (lastPendingApprovalMutableObserver.value != null) {
                // an approval is already shown -- deny this one
                session.services.deny(approval)
            } else {
                lastPendingApprovalMutableObserver.value = approval

                // Used only for logging: an expiry 90 500 ms ahead gives 90 seconds.
                val delta: Long = (approval.approval.expiresAt.timeInMillis - System.currentTimeMillis()) / 1000
                Timber.d("delta = %s", delta.toString())

                // An expiry already in the past gives a non-positive timeout, and the timer then
                // goes straight to onFinish.
                startCountDownTimer(approval.approval.expiresAt.timeInMillis - System.currentTimeMillis())
                hadShownApproval = true
            }
            // Returns true whenever a pending entry existed, even if it was denied.
            return true

        } else {
            // no pending approval was found

            if (!hadShownApproval) {
                // Only the first list, before anything has been shown, ends the session when
                // nothing is pending.
                provideCancel()
            }

            return false
        }
    }

    private fun onAction(didApprove: Boolean) {
        if (hasActionPromiseRunning) {
            Timber.w("startRequestIfAvailable: stopped due to 'hasActionPromiseRunning' being $hasActionPromiseRunning")
            return
        }

        // Throws if nothing is shown, for example after requestRefresh cleared the approval.
        val approvalInstance = lastPendingApprovalMutableObserver.value ?: throw DefaultUIHandlerUnsupportedException(
            "calling action when no instance of approve exists",
            "Validate approval instance"
            )

        hasActionPromiseRunning = true

        val services = session.services

        session.pushNextView()
        session.startActivityIndicator()

        if (didApprove) {
            // Approve passes the client context and deny does not. Both send their results to the
            // shared handlers, with didApprove telling them which action it was.
            services.approve(approvalInstance, session.clientContext).addListener(object : com.ts.mobile.sdk.util.ObservableFuture.Listener<AuthenticationResult, AuthenticationError> {
                override fun onComplete(authenticationResult: AuthenticationResult) {
                    handlePromiseSuccess()
                }

                override fun onReject(throwable: AuthenticationError) {
                    handlePromiseError(approvalInstance, true, throwable)
                }

                }
            )
        } else {
            services.deny(approvalInstance).addListener(object : com.ts.mobile.sdk.util.ObservableFuture.Listener<Boolean, AuthenticationError> {
                override fun onComplete(result: Boolean) {
                    handlePromiseSuccess()
                }

                override fun onReject(throwable: AuthenticationError) {
                    handlePromiseError(approvalInstance, false, throwable)
                }

            })
        }
    }

    private fun startCountDownTimer(timeout: Long) {
        countDownTimer = object : CountDownTimer(timeout, STEP_IN_MILLIS) {
            override fun onTick(millisUntilFinished: Long) {
                // toSeconds truncates. 30 999 ms gives 30, which is Expiring. 31 000 ms gives 31,
                // which is Not_Expired. Under 1 000 ms gives 0, which is Expired.
                val delta: Int = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt()

                expiryState = when {
                    delta > EXPIRY_THRESHOLD -> {
                        ExpiryState.Not_Expired
                    }

                    delta in 1..EXPIRY_THRESHOLD -> {
                        ExpiryState.Expiring
                    }

                    else -> {
                        ExpiryState.Expired
                    }
                }

                timerMutableObserver.value = delta
            }

            override fun onFinish() {
                // Forces Expired and 0 whatever the last tick published.
                expiryState = ExpiryState.Expired
                timerMutableObserver.value = 0
            }
        }

        countDownTimer?.start()
    }

    private fun resetCountDownTimer() {
        // Cancelling stops further ticks. Publishing null tells observers there is no running
        // countdown.
        countDownTimer?.cancel()
        timerMutableObserver.setValue(null)
    }

    override fun downloadLogoIcon(uri: String) {
        // getBitmapFromURL runs in the background, and the result is set in onPostExecute on the
        // main thread, where setting a LiveData value is allowed.
        class DownloadImageTask(val uri: String) : AsyncTask<ImageView, Void, Bitmap>() {

            override fun doInBackground(vararg mImageView: ImageView): Bitmap? {
                return getBitmapFromURL(uri)
            }

            override fun onPostExecute(result: Bitmap?) {
                logoIconMutableObserver.value = result
            }
        }

        DownloadImageTask(uri).execute()
    }

    /**
     * onTick derives this state from the remaining whole seconds, and onFinish sets Expired.
     */
    enum class ExpiryState {
        Not_Expired,
        Expiring,
        Expired
    }
}
