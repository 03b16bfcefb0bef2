/*
 * Extends the form view model with requests to add or edit a table row.
 */
package com.ts.mobile.plugins.form.settings

interface DynamicFormWithTableViewModel : DynamicFormViewModel {
    fun addTableRow(item: TSDDynamicFormTableRowItem)
    fun editTableRow(item: TSDDynamicFormTableRowItem)
}
