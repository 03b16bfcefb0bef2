package com.ts.sdk.ui.uihandler

import androidx.lifecycle.LiveData
import com.ts.mobile.sdk.FingerprintInput
import com.ts.mobile.sdk.FingerprintPromptController

/**
 * Displayed to the end-user, when a fingerprint based authentication is initiated.
 */
interface FingerprintAuthenticatorViewModel : AuthenticatorBaseViewModel<FingerprintInput> {
    /**
     * Prompt controller to be used fullscreen fingerprint experience
     */
    val promptControllerObserver: LiveData<FingerprintPromptController>
}
