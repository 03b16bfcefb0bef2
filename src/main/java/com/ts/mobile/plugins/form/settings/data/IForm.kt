/*
 * Reads the fields shared by every form entry: id and name may be missing, a missing type throws
 * from getString, and an unknown type string falls back to READONLY through stringToForm; the
 * values are captured in an anonymous IForm.
 */
package com.ts.mobile.plugins.form.settings.data

import java.io.Serializable
import org.json.JSONObject

interface IForm : Serializable {
    val id: String
    val name: String
    val type: FormType
    companion object {
        fun fromJson(json: JSONObject): IForm {
            val formId = json.optString("id", "")
            val formName = json.optString("name")
            val formType = FormType.stringToForm(json.getString(KEY_TYPE))
            return object : IForm {
                override val id: String get() = formId
                override val name: String get() = formName
                override val type: FormType get() = formType
            }
        }
    }
}
