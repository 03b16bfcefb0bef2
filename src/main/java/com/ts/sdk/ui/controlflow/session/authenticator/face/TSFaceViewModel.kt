/*
 * Feeds camera responses to the session and turns retryable errors into an immediate
 * RetryAuthenticator recovery, while publishing the error for the fragment to show.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.face

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.CameraAcquisitionStepDescription
import com.ts.mobile.sdk.CameraInputResponse
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSMultiAuthenticatorViewModel
import com.ts.sdk.ui.base.utils.parseErrorRetryRecoveryOrNull
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.uihandler.MultiInputAuthenticatorBaseViewModel

class TSFaceViewModel: TSMultiAuthenticatorViewModel<CameraInputResponse, CameraAcquisitionStepDescription, TSFaceSession>(),
    MultiInputAuthenticatorBaseViewModel<CameraInputResponse, CameraAcquisitionStepDescription> {

    /**
     * If the session has no pending positive promise, the input is dropped.
     */
    override fun provideInput(input: CameraInputResponse) {
        session.promisePositive?.complete(
            InputOrControlResponse.createInputResponse(
                input
            )
        )
    }

    override fun setError(
        error: AuthenticationError,
        validRecoveries: List<AuthenticationErrorRecovery>,
        defaultRecovery: AuthenticationErrorRecovery
    ): PromiseFuture<AuthenticationErrorRecovery, Void> {
        // For an error that parses as a retry case, the introductions text becomes the
        // face-specific message and the error goes to errorRetryMutableObserver, which the
        // fragment shows in the toolbar. The returned future is already completed with
        // RetryAuthenticator, so validRecoveries is not consulted.
        parseErrorRetryRecoveryOrNull(error, defaultRecovery, uiContext, currentMode)?.also {
            it.introductions = formatString(R.string.ts_authenticator_face_error_invalid)
            return PromiseFuture<AuthenticationErrorRecovery, Void>().also { retryInput ->
                errorRetryMutableObserver.value = it
                retryInput.complete(AuthenticationErrorRecovery.RetryAuthenticator)
            }
        }
        // Errors that do not parse as a retry case get the base class handling.
        return super.setError(error, validRecoveries, defaultRecovery)
    }
}
