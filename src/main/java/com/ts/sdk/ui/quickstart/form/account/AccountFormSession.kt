/*
 * Bridges the SDK's form session callbacks to the account form view model. Starting the session
 * feeds the initial payload, and later continue and error callbacks feed new payloads, with the
 * error case flagged. The SDK's request for input creates a promise that the view model later
 * completes with a selection or a cancellation.
 */
package com.ts.sdk.ui.quickstart.form.account

import com.ts.mobile.sdk.FormInput
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.UIFormSession
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.base.mvvm.TSSession
import com.ts.sdk.ui.base.utils.PromiseFutureDelegate

import org.json.JSONObject

internal class AccountFormSession(
    private val formId: String,
    private var originalPayload: JSONObject
) : TSSession(
    AccountFormFragment::class.java,
    AccountFormViewModel::class.java
), UIFormSession {
    override val viewModelListener =
        ViewModelInitializeListener<AccountFormViewModel>(this)

    /**
     * Holds only the latest promise, since each promiseFormInput call replaces it. It stays null
     * until the first call.
     */
    var promisePositive: PromiseFuture<FormInput, Void>? by PromiseFutureDelegate()

    override fun startSession(
        clientContext: Map<String, Any>?,
        actionContext: PolicyAction?
    ) {
        super.startSession(clientContext, actionContext)
        viewModelListener.runInViewModel { it.onNewJson(originalPayload, false) }
    }

    override fun onContinue(payload: JSONObject?) {
        payload?.let {
            viewModelListener.runInViewModel { it.onNewJson(payload, false) }
        }
    }

    override fun onError(payload: JSONObject?) {
        payload?.let {
            viewModelListener.runInViewModel { it.onNewJson(payload, true) }
        }
    }

    override fun promiseFormInput(): PromiseFuture<FormInput, Void> =
        PromiseFuture<FormInput, Void>().also {
            promisePositive = it
        }
}
