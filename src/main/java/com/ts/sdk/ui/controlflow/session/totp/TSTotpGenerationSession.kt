/*
 * Bridges the SDK's TOTP generation session callbacks to the TSTotpGenerationViewModel, forwarding
 * messages, codes and challenge requests through viewModelListener.runInViewModel. startSession
 * must run first, since services is assigned only there. promiseChallengeInput returns a new
 * future and keeps that same future in promiseChallenge.
 */
package com.ts.sdk.ui.controlflow.session.totp

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.TotpChallengeInput
import com.ts.mobile.sdk.TotpGenerationSessionServices
import com.ts.mobile.sdk.UITotpGenerationSession
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.base.mvvm.TSSession
import com.ts.sdk.ui.base.utils.PromiseFutureDelegate
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TotpViewModel

open class TSTotpGenerationSession(
    fragmentClass: Class<out Fragment> = DefaultUIScreens.TOTP_GENERATION.defaultClass,
    viewModelClass: Class<out TotpViewModel> = TSTotpGenerationViewModel::class.java
) : TSSession(fragmentClass, viewModelClass), UITotpGenerationSession {

    /**
     * Built on first use and bound to this session; every callback below reaches the view model
     * through it.
     */
    override val viewModelListener: ViewModelInitializeListener<TSTotpGenerationViewModel<*>> by lazy {
        ViewModelInitializeListener(this)
    }
    /**
     * Reading this before startSession has run throws UninitializedPropertyAccessException.
     */
    lateinit var services : TotpGenerationSessionServices
        private set

    var promiseChallenge by PromiseFutureDelegate<InputOrControlResponse<TotpChallengeInput>, Void>()

    override fun startSession(totpGenerationSessionServices: TotpGenerationSessionServices,  actionContext: PolicyAction?, clientContext: Map<String, Any>?) {
        super.startSession(clientContext, actionContext)
        services = totpGenerationSessionServices
    }

    override fun setMessage(message: String) {
        viewModelListener.runInViewModel { it.setMessage(message) }
    }

    override fun setTotpCode(totpCode: String, timeToleranceSeconds: Int?, timeUntilExpirationSeconds: Int?) {
        // Tolerance becomes ttlSeconds and expiration becomes remainingSeconds; without them the
        // code is shown unbound.
        viewModelListener.runInViewModel { it.setNewCode(totpCode, timeToleranceSeconds, timeUntilExpirationSeconds) }
    }


    /**
     * Overload with non-null timing values, for callers that always have both a ttl and a
     * remaining time.
     */
    fun setTotpCode(code: String, ttlSeconds: Int, remainingSeconds: Int) {
        viewModelListener.runInViewModel { it.setNewCode(code, ttlSeconds, remainingSeconds) }
    }

    override fun promiseChallengeInput(): PromiseFuture<InputOrControlResponse<TotpChallengeInput>, Void> {
        val future = PromiseFuture<InputOrControlResponse<TotpChallengeInput>, Void>()
        // The future is stored before the view model is told, so anything reached from
        // setChallenge that reads promiseChallenge finds this future. Each new call replaces the
        // previously stored one.
        promiseChallenge = future
        viewModelListener.runInViewModel { it.setChallenge() }
        return future
    }
}
