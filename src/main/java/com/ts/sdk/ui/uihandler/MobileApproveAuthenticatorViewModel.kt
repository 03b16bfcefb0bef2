package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.MobileApproveInput
import com.ts.mobile.sdk.MobileApproveOtp
import com.ts.mobile.sdk.MobileApproveTarget

/**
 * Displayed to the end-user in scenarios where MobileApprove based authentication is involved in the
 * given context. Several variations of the view model show can be received to the end-user before single allowed
 * authentication attempt type is selected for the given authentication session.<br/>
 * e.g. With default views, it might involve:<br/>
 * a) polling authentication (SDK polls at its own)<br/>
 * b) textual challenge provisioning<br/>
 * c) challenge QR code processing
 */
interface MobileApproveAuthenticatorViewModel : TargetBasedAuthenticatorBaseViewModel<MobileApproveInput,
        MobileApproveTarget>, BaseViewModelWithStates<MobileApproveAuthenticatorViewModel.State> {
    /**
     * If a target for switching between textual or QR code challenge is available returns it. Otherwise 'null'
     */
    val otp: MobileApproveOtp?

    /**
     * Handler should listen to this value when setting its states and enable stop polling button click listener if
     * value is 'true'
     */
    var pollingStarted: Boolean

    /**
     * Provides pause polling signal for mobile approve
     */
    fun pausePolling()

    /**
     * Provides resume polling signal for mobile approve
     */
    fun resumePolling()

    /**
     * Provides stop polling signal for mobile approve
     */
    fun stopPolling()

    /**
     * MobileApprove specific states to be elaborated
     */
    enum class State {
        /** Target selection state which is the initial state **/
        TARGETS,

        /** QR code based challenge **/
        CHALLENGE_QR,

        /** Textual challenge **/
        CHALLENGE_TEXTUAL,

        /** Polling state **/
        POLLING
    }
}
