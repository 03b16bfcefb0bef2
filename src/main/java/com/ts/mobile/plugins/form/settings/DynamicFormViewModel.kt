/*
 * Declares a form view model whose LiveData streams deliver the form, errors tied to a group and
 * item, general error messages and added table rows.
 */
package com.ts.mobile.plugins.form.settings

import androidx.lifecycle.LiveData
import com.ts.mobile.plugins.form.settings.data.DynamicForm
import com.ts.sdk.ui.uihandler.BaseViewModel

interface DynamicFormViewModel : BaseViewModel {
    val dataObserver: LiveData<DynamicForm>
    val itemErrorObserver: LiveData<TSDDynamicFormErrorItem>
    val generalErrorObserver: LiveData<String>
    val tableRowAddedObserver: LiveData<TSDDynamicFormTableRowItem>

    fun provideComplete()
}
