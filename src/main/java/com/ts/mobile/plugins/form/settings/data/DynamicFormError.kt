/*
 * Represents a form error with an ID, a message and an optional fault ID, built either from JSON
 * or through shortcut constructors that use the generic error ID.
 */
package com.ts.mobile.plugins.form.settings.data

import org.json.JSONObject
import timber.log.Timber

data class DynamicFormError(
    override val id: String,
    override var name: String,
    val faultId: String? = null,
    override val type: FormType = FormType.ERROR
) : IForm {

    companion object {
        fun fromJson(json: JSONObject?): DynamicFormError? {
            if (json == null) return null
            try {
                // A missing ID and a blank one both end up as ts_error_generic; for example "  "
                // trims to empty and is replaced.
                var id = json.optString("id", "ts_error_generic")
                if (id.trim().isEmpty()) {
                    id = "ts_error_generic"
                }
                // A missing name gives an empty string rather than null.
                val name = json.optString("name")
                var faultId = json.optString("fault", "")
                // A blank fault is stored as null, so a non-null faultId always holds text.
                if (faultId.trim().isEmpty()) {
                    faultId = null
                }
                return DynamicFormError(id, name, faultId)
            } catch (e: Exception) {
                // A failure here returns null, the same result as a null input.
                Timber.e("fromJson() failed. reason: ${e.message}.")
                return null
            }
        }
    }

    /**
     * Shortcut constructor to easily build an error.
     *
     * @param name Error message.
     * @param faultId fault ID.
     */
    constructor(name: String, faultId: String) : this("ts_error_generic", name, faultId)

    /**
     * Shortcut constructor to easily build an error.
     *
     * @param name Error message.
     */
    constructor(name: String) : this("ts_error_generic", name, null)
}
