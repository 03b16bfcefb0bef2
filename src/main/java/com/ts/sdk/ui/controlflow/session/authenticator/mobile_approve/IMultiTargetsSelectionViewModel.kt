package com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve

import com.ts.mobile.sdk.AuthenticatorTarget

/** Interface for the [ViewModel] of the [MultiTargetsSelectionFragment].
 *
 * @param TargetType The type of [AuthenticatorTarget] that can be received and displayed.
 *
 * @property targets The list of provided [AuthenticatorTarget]s.
 */
interface IMultiTargetsSelectionViewModel<TargetType: AuthenticatorTarget> {
    /**
     * This is exposed as a read-only List, so callers replace the displayed targets through
     * provideTargets.
     */
    val targets: List<TargetType>

    /** Provide a list of [AuthenticatorTarget]s to be displayed.
     *
     * @param targets The [AuthenticatorTarget]s to be displayed.
     */
    fun provideTargets(targets: List<TargetType>)
}
