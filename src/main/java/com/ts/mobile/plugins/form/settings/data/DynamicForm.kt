/*
 * Models a dynamic form as a title, an optional subtitle and a list of groups, and converts it to
 * and from JSON, handing group parsing and writing to FormGroupData.
 */
package com.ts.mobile.plugins.form.settings.data

import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import org.json.JSONObject
import timber.log.Timber
import java.util.Locale

data class DynamicForm(
    val title: String,
    val content: String?, // subtitle
    val actions: List<FormGroupData> // groupData
) {
    companion object {
        @JvmStatic
        fun isDynamicForm(payload: JSONObject): Boolean {
            // The match ignores case, so a type of DYNAMIC_FORM also passes; a missing type
            // becomes an empty string and fails.
            return (payload.optString(KEY_TYPE, "").lowercase(Locale.getDefault()) == "dynamic_form")
        }
        fun fromJson(formId: String, payload: JSONObject): DynamicForm {
            try {
                // A missing title falls back to the form ID.
                val title = payload.optString("title", formId)
                val subtitle = payload.optString("subtitle", null)
                val groupData = FormGroupData.fromJsonList(payload)
                return DynamicForm(title, subtitle, groupData)
            } catch (e: Exception) {
                Timber.e("fromJson() failed: ${e.message}\njson: ${payload}\nstacktrace: ${e.stackTrace}")
                throw DefaultUIHandlerUnsupportedException(e.message!!)
            }
        }

        fun toJson(list: List<IForm>): JSONObject {
            val json = JSONObject()
            json.put(KEY_TYPE, "dynamic_form")
            FormGroupData.toJson(list, json)
            return json
        }

        /**
         * Only the groups are written, so the title and subtitle do not reach the JSON.
         */
        fun toJson(form: DynamicForm): JSONObject {
            return toJson(form.actions)
        }
    }
}
