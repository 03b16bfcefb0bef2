/*
 * Drives a dynamic form session: construction parses the initial payload into a DynamicForm and
 * pushes it to the view model, onContinue does the same for later payloads, and onError shows an
 * error there. promiseFormInput hands out a fresh PromiseFuture that getPromisePositive returns
 * once and then clears.
 */
package com.ts.mobile.plugins.form.settings.session

import android.app.Application
import androidx.fragment.app.Fragment
import com.ts.mobile.plugins.form.settings.DynamicFormViewModel
import com.ts.mobile.plugins.form.settings.R
import com.ts.mobile.plugins.form.settings.data.DynamicForm
import com.ts.mobile.plugins.form.settings.data.DynamicFormError
import com.ts.mobile.plugins.form.settings.views.TSDynamicFormFragment
import com.ts.mobile.sdk.FormInput
import com.ts.mobile.sdk.UIFormSession
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.base.DIProvider
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.base.mvvm.TSSession
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import org.json.JSONObject
import timber.log.Timber

open class TSDynamicFormSession @JvmOverloads constructor(
    protected val formId: String,
    payload: JSONObject,
    fragmentClass: Class<out Fragment?> = TSDynamicFormFragment::class.java,
    viewModelClass: Class<out DynamicFormViewModel> = TSDynamicFormViewModel::class.java,
) : TSSession(fragmentClass, viewModelClass), UIFormSession {

    /**
     * Resolved on first use; onError needs it for the generic error text.
     */
    internal val app by lazy { DIProvider.injector.requestOrCreateInstance(Application::class.java) }

    private var promisePositive: PromiseFuture<FormInput, Void>? = null

    private fun setPromisePositive(promisePositive: PromiseFuture<FormInput, Void>?) {
        this@TSDynamicFormSession.promisePositive = promisePositive
    }

    /**
     * Clears the field on read, so a second call returns null until promiseFormInput creates a new
     * future.
     */
    fun getPromisePositive(): PromiseFuture<FormInput, Void>? {
        val result = promisePositive
        promisePositive = null
        return result
    }

    override val viewModelListener by lazy { ViewModelInitializeListener<TSDynamicFormViewModel>(this) }

    init {
        // Unlike onContinue, nothing here catches a parse failure, so one would propagate out of
        // the constructor.
        updatePayload(DynamicForm.fromJson(this.formId, payload))
    }

    private fun updatePayload(form: DynamicForm) {
        viewModelListener.runInViewModel { it.updateForm(form) }
    }

    override fun promiseFormInput(): PromiseFuture<FormInput, Void> {
        // Replaces any earlier future not yet taken through getPromisePositive.
        promisePositive = PromiseFuture()
        return promisePositive!!
    }

    override fun onContinue(payload: JSONObject?) {
        Timber.d("provideContinue() payload: $payload")
        // A null payload leaves the current form unchanged.
        if (payload != null) {
            try {
                updatePayload(DynamicForm.fromJson(formId, payload))
            } catch (e: DefaultUIHandlerUnsupportedException) {
                Timber.e("Failed to create JSON: ${e.message}")
                // Reuses the error path by wrapping the exception message under "name".
                onError(JSONObject().put("name", e.message))
            }
        }
    }

    override fun onError(payload: JSONObject?) {
        Timber.d("onError() payload: $payload")
        val error = DynamicFormError.fromJson(payload)
        if (error != null) {
            // A parsed error with an empty name gets the generic localized message; a payload that
            // yields no error at all gets a new DynamicFormError with that same message.
            if (error.name.isEmpty()) {
                error.name = app.getString(R.string.ts_plugin_dynamic_form_error_else)
            }
            (viewModel as TSDynamicFormViewModel).updateError(error)
        } else {
            (viewModel as TSDynamicFormViewModel).updateError(DynamicFormError(
                app.getString(R.string.ts_plugin_dynamic_form_error_else)
            ))
        }

    }

}
