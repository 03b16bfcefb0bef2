/*
 * Attaches a form error to a group index and, optionally, an item index.
 */
package com.ts.mobile.plugins.form.settings

import com.ts.mobile.plugins.form.settings.data.DynamicFormError

data class TSDDynamicFormErrorItem(
    val error: DynamicFormError,
    val groupIndex: Int,
    val itemIndex: Int? = null
)
