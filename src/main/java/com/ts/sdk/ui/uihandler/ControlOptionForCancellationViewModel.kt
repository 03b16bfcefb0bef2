package com.ts.sdk.ui.uihandler

import androidx.lifecycle.LiveData
import com.ts.mobile.sdk.AuthenticatorSessionMode

/**
 * The chosen TSDControlOption goes to provideInput, while mode and canceledSession identify the
 * session being cancelled.
 */
interface ControlOptionForCancellationViewModel: BaseViewModel {
    /**
     * Observer for the control id options available
     */
    val controlOptionsObserver: LiveData<out List<TSDControlOption>?>

    /**
     * Cached value for what mode was given when the VM was initially made. Helpful to know for determining how to treat the cancellation
     */
    val mode: AuthenticatorSessionMode

    /**
     * Id for choosing the control to cancel
     */
    fun provideInput(input: TSDControlOption)

    /**
     * The view model of the session whose cancellation was requested.
     */
    val canceledSession: BaseViewModel
}
