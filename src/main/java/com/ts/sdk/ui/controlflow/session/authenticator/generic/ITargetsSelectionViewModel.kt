package com.ts.sdk.ui.controlflow.session.authenticator.generic

import com.ts.mobile.sdk.AuthenticatorTarget
import com.ts.mobile.sdk.OtpChannel

/**
 * Interface for view models that provide authenticator target selection
 */
interface ITargetsSelectionViewModel<TargetType : AuthenticatorTarget> {
    /**
     * Returns a list of possible targets
     */
    val targets: List<TargetType>

    /**
     * When target selected call provide() function of current
     * authenticator task.
     */
    fun provideTarget(target: TargetType)

    /**
     * Converts an OTP channel to target type objects
     */
    fun targetsFromChannel(channel: OtpChannel): List<TargetType>
}
