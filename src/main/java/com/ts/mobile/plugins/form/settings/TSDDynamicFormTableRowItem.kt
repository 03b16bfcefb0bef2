/*
 * Describes a table row by its fields to fill, its list position and an optional position within
 * the row.
 */
package com.ts.mobile.plugins.form.settings

import com.ts.mobile.plugins.form.settings.data.FormData

data class TSDDynamicFormTableRowItem(
    val fieldsToFill: List<FormData>,
    val positionInList: Int,
    val positionInRow: Int? = null
)
