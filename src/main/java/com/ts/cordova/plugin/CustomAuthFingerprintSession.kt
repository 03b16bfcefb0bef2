/*
 * Decides how a fingerprint authenticator session recovers from SDK errors by overriding the
 * recovery hook of TSFingerprintSession. Each call creates a PromiseFuture, completes it with a
 * recovery chosen from the error code, the external-config reason, the session's locked state and
 * its mode, and returns it to the SDK.
 */
package com.ts.cordova.plugin

import android.os.Build
import androidx.annotation.RequiresApi
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationErrorProperty
import com.ts.mobile.sdk.AuthenticationErrorPropertySymbol
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.controlflow.session.authenticator.fingerprint.TSFingerprintSession

class CustomAuthFingerprintSession(    private val title: String,     private val username: String
) : TSFingerprintSession() {

    /**
     * Build.VERSION_CODES.M is API level 23, so lint treats callers below that level as errors.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun promiseRecoveryForError(
        error: AuthenticationError,
        validRecoveries: List<AuthenticationErrorRecovery>,
        defaultRecovery: AuthenticationErrorRecovery
    ): PromiseFuture<AuthenticationErrorRecovery, Void> {

        val promiseFuture = PromiseFuture<AuthenticationErrorRecovery, Void>()

        // For external configuration errors, the reason symbol is looked up. A missing reason,
        // biometrics not enrolled, or a temporary or permanent OS lock each complete with Fail.
        if (error.errorCode === AuthenticationErrorCode.AuthenticatorExternalConfigError) {

            val configError = error.getPublicSymbolicProperty(AuthenticationErrorProperty.AuthenticatorExternalConfigErrorReason)

            if (configError == null || configError === AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonBiometricsNotEnrolled) {
                promiseFuture.complete(AuthenticationErrorRecovery.Fail)
            } else if (configError === AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonBiometricsOsLockTemporary) {
                promiseFuture.complete(AuthenticationErrorRecovery.Fail)
            } else if (configError === AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonBiometricsOsLockPermanent) {
                promiseFuture.complete(AuthenticationErrorRecovery.Fail)
            }
        } else {
            // The locked flag comes from the inherited session description. When locked during
            // Authentication, retrying cannot succeed, so the flow fails instead.
            if (description.locked) {
                if (mode === AuthenticatorSessionMode.Authentication) {
                    promiseFuture.complete(AuthenticationErrorRecovery.Fail)
                } else {
                    // In other modes, such as registration, the SDK's recovery is taken.
                    promiseFuture.complete(defaultRecovery)
                }
            } else {
                // An invalidated authenticator always fails.
                if (error.errorCode === AuthenticationErrorCode.AuthenticatorInvalidated) {
                    promiseFuture.complete(AuthenticationErrorRecovery.Fail)
                } else if (error.errorCode === AuthenticationErrorCode.InvalidInput && validRecoveries.contains(AuthenticationErrorRecovery.RetryAuthenticator)) {
                    promiseFuture.complete(AuthenticationErrorRecovery.RetryAuthenticator)
                } else {
                    promiseFuture.complete(defaultRecovery)
                }
            }
        }
        return promiseFuture
    }
}
