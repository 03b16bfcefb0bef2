package com.ts.sdk.ui.uihandler

import androidx.lifecycle.LiveData
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.MultiInputStepDescription

/**
 * Displayed to the end-user in scenarios for multi-step input authentication.
 *
 * @param InputType Input response type
 * @param StepType Step description
 */
interface MultiInputAuthenticatorBaseViewModel<InputType : InputResponseType, StepType : MultiInputStepDescription> :
    AuthenticatorBaseViewModel<InputType> {
    /**
     * Step of interaction
     */
    val stepObserver: LiveData<TSDStep<StepType>>
}
