/*
 * Hands the user's recorded audio back to the session: provideInput wraps it as an input response
 * and completes the session's pending promise, and does nothing when no promise is pending.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.voice

import com.ts.mobile.sdk.AudioAcquisitionStepDescription
import com.ts.mobile.sdk.AudioInputResponse
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.sdk.ui.base.mvvm.TSMultiAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.MultiInputAuthenticatorBaseViewModel

class TSVoiceViewModel: TSMultiAuthenticatorViewModel<AudioInputResponse, AudioAcquisitionStepDescription, TSVoiceSession>(),
    MultiInputAuthenticatorBaseViewModel<AudioInputResponse, AudioAcquisitionStepDescription> {

    override fun provideInput(input: AudioInputResponse) {
        session.promisePositive?.complete(InputOrControlResponse.createInputResponse(input))
    }
}
