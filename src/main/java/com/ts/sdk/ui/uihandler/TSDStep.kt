package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.AudioAcquisitionStepDescription
import com.ts.mobile.sdk.MultiInputStepDescription

/**
 * A template for the description steps available in the [Authenticator Policies][AuthenticatorPolicy].
 *
 * This structure gives you access to the data needed to create instructions for the user
 * to interact with [Authenticators][Authenticator].
 *
 * @param name The step name to display.
 * @property stepNumber The step order number that matches the
 * [AuthenticatorPolicy.getMinimumStepsForAction()] or
 * [AuthenticatorPolicy.getMaximumStepsForAction()].
 * @property maxStepNumber The total number of steps available in
 * [AuthenticatorPolicy.getMinimumStepsForAction()] or
 * [AuthenticatorPolicy.getMaximumStepsForAction()].
 * @property description The description required by the [Authenticator] for the user
 * authentication step.
 */
data class TSDStep<Item : MultiInputStepDescription>(
        val name: CharSequence?,
        val stepNumber: Int,
        val maxStepNumber: Int?,
        val description: Item) {

    /**
     * Steps built internally carry no display name; name is always null here.
     */
    internal constructor(stepNumber: Int, maxStepNumber: Int?, stepDescription: Item)
            :this(null, stepNumber, maxStepNumber, stepDescription)

    /**
     * Gets the voice response for this step, if applicable.
     *
     * @return The voice response, or NULL if not applicable.
     */
    fun voiceResponse(): TSDVoiceResponse? {
        // The smart cast on description works because it is a val without a custom getter.
        if (description is AudioAcquisitionStepDescription) {
            // Any audio step yields a response, with NONE for an unrecognised tag; every other
            // step type yields null.
            return TSDVoiceResponse.valueOfCode(description.stepTag)
        }
        return null
    }
}
