/*
 * Keeps the current dynamic form in LiveData, validates it when the user completes, and resolves
 * the session's promise with either a cancellation request or the form as JSON. A validation error
 * that carries a fault id is turned into group and item positions and published on the item error
 * stream; any other error goes to the general error stream as its name. Adding and editing a table
 * row both publish the row item on the same stream. The `form` getter reads the stored form with
 * `!!`, so `updateForm` must run before `updateError` or `provideComplete`.
 */
package com.ts.mobile.plugins.form.settings.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ts.mobile.plugins.form.settings.DynamicFormWithTableViewModel
import com.ts.mobile.plugins.form.settings.TSDDynamicFormErrorItem
import com.ts.mobile.plugins.form.settings.TSDDynamicFormTableRowItem
import com.ts.mobile.plugins.form.settings.data.DynamicForm
import com.ts.mobile.plugins.form.settings.data.DynamicFormError
import com.ts.mobile.plugins.form.settings.data.FormData
import com.ts.mobile.plugins.form.settings.data.FormGroupData
import com.ts.mobile.plugins.form.settings.data.FormType
import com.ts.mobile.sdk.FormInput
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.base.mvvm.TSViewModel

import org.json.JSONObject

import timber.log.Timber

open class TSDynamicFormViewModel: TSViewModel<TSDynamicFormSession>(),
    DynamicFormWithTableViewModel {

    override val tableRowAddedObserver: LiveData<TSDDynamicFormTableRowItem>
        get() = tableRowAddedMutableObserver
    protected val tableRowAddedMutableObserver = MutableLiveData<TSDDynamicFormTableRowItem>()


    override val dataObserver: LiveData<DynamicForm>
        get() = dataMutableObserver
    protected val dataMutableObserver = MutableLiveData<DynamicForm>()

    override val generalErrorObserver: LiveData<String>
        get() = generalErrorMutableObserver
    protected val generalErrorMutableObserver = MutableLiveData<String>()

    override val itemErrorObserver: LiveData<TSDDynamicFormErrorItem>
        get() = itemErrorMutableObserver
    protected val itemErrorMutableObserver = MutableLiveData<TSDDynamicFormErrorItem>()

    /**
     * Throws a NullPointerException if no form has been set yet.
     */
    private val form: List<FormGroupData>
        get() = dataObserver.value!!.actions


    fun updateForm(orgForm: DynamicForm) {
        dataMutableObserver.value = orgForm
    }


    /**
     * Scans groups and their items in order and reports the first item whose id equals the fault
     * id. For example, a match on the second item of the third group yields groupIndex 2 and
     * itemIndex 1. The early return skips the general-error fallback below.
     */
    fun updateError(error:DynamicFormError) {

        val itemFaultId = error.faultId
        if (itemFaultId != null) {
            var groupIndex = 0
            form.forEach { group ->
                var itemIndex = 0
                group.actions.forEach { item ->
                    if (item.id == itemFaultId) {
                        itemErrorMutableObserver.setValueAndNull(TSDDynamicFormErrorItem(error, groupIndex, itemIndex))
                        return
                    }
                    itemIndex++
                }
                groupIndex++
            }
        }

        //if the faulty item can't be found, report the error as a general one
        generalErrorMutableObserver.value = error.name
    }

    override fun addTableRow(item: TSDDynamicFormTableRowItem) {
        tableRowAddedMutableObserver.value = item
    }

    /**
     * Uses the same stream as adding; the row fragment treats the item as an edit when its
     * positionInRow is set.
     */
    override fun editTableRow(item: TSDDynamicFormTableRowItem) {
        tableRowAddedMutableObserver.value = item
    }

    override fun provideCancel() {
        // If the session has no pending promise, nothing is completed.
        session.getPromisePositive()?.complete(FormInput.createFormCancellationRequest())
    }

    override fun provideComplete() {
        Timber.d("provideComplete() new data: $form")

        form.forEach { groupForm ->
            if (!groupForm.type.hasValue) {
                Timber.d("provideComplete() stopped due to type without value. ${groupForm.type.name}")
                // This skips only the current group, not the rest of the loop. The skipped group
                // is not validated but is still included in the JSON below.
                return@forEach
            }
            // GROUP entries validate themselves; any other type is cast to FormData, and that cast
            // throws if the object is not one.
            val error = when (groupForm.type) {
                FormType.GROUP -> {
                    groupForm.isValid(app)
                }
                else -> {
                    (groupForm as FormData).isValid(app)
                }
            }
            // Stops at the first invalid group, so the promise is left pending and no JSON is
            // built.
            if (error != null) {
                updateError(error)
                return
            }
        }

        //convert the form to JSON
        val newFormJSON = DynamicForm.toJson(form)
        session.getPromisePositive()?.complete(FormInput.createFormInputSubmissionRequest(newFormJSON))
        Timber.d("provideComplete() new data as JSON: $newFormJSON")
    }
}
