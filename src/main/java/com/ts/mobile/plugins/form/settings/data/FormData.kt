package com.ts.mobile.plugins.form.settings.data

import android.app.Application
import com.ts.mobile.plugins.form.settings.R
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * One form entry (field, list, switch, table or message). A list's options are strings; a table's
 * options are its columns, each a FormData, and its value is its rows, each a map keyed by column id.
 */
class FormData(
    override val id: String,
    override val name: String,
    override val type: FormType,
    var value: Any?,
    val mandatory: Boolean,
    val regex: String?,
    val masked: Boolean?,
    val hint: String?,
    val options: List<Any>?
) : IForm {

    val stringOptions: List<String>?
        get() = options?.filterIsInstance<String>()

    val formOptions: List<FormData>?
        get() = options?.filterIsInstance<FormData>()

    @Suppress("UNCHECKED_CAST")
    val listValue: MutableList<Map<String, Any?>>
        get() = value as MutableList<Map<String, Any?>>

    fun findAction(key: String): FormData? = if (id == key) this else null

    /**
     * An empty value fails only a mandatory entry; any other value must match the whole regex.
     * The error carries this entry's id as its fault id.
     */
    fun isValid(app: Application): DynamicFormError? {
        val value = value
        if (value == null || value.toString().isBlank() || (value is Collection<*> && value.isEmpty())) {
            return if (mandatory) DynamicFormError(app.getString(R.string.ts_plugin_dynamic_form_error_mandatory), id) else null
        }
        if (regex != null && !Regex(regex).matches(value.toString())) {
            return DynamicFormError(app.getString(R.string.ts_plugin_dynamic_form_error_regex), id)
        }
        return null
    }

    companion object {
        fun fromJsonList(array: JSONArray): List<FormData> {
            return (0 until array.length()).map { fromJson(array.getJSONObject(it)) }
        }

        fun fromJson(json: JSONObject): FormData {
            try {
                val iform = IForm.fromJson(json)
                val value = fromJsonValue(json.opt(KEY_VALUE))
                return FormData(
                    id = iform.id,
                    name = iform.name,
                    type = iform.type,
                    value = if (iform.type == FormType.TABLE) value ?: mutableListOf<Map<String, Any?>>() else value,
                    mandatory = json.optBoolean(KEY_MANDATORY, false),
                    regex = json.optString(KEY_REGEX).ifBlank { null },
                    masked = if (json.has(KEY_MASKED)) json.optBoolean(KEY_MASKED) else null,
                    hint = json.optString(KEY_HINT, null),
                    options = json.optJSONArray(KEY_OPTIONS)?.let { array ->
                        (0 until array.length()).map { i -> array.optJSONObject(i)?.let { fromJson(it) } ?: array.getString(i) }
                    }
                )
            } catch (e: Exception) {
                Timber.e("fromJson() failed: ${e.message}\njson: $json")
                throw DefaultUIHandlerUnsupportedException(e.message!!)
            }
        }

        /**
         * Writes the value under the entry's id; entries without a value, or with none set, are left out.
         */
        fun toJson(form: FormData, json: JSONObject) {
            if (form.type.hasValue) {
                json.put(form.id, form.value?.let { JSONObject.wrap(it) })
            }
        }

        private fun fromJsonValue(value: Any?): Any? = when (value) {
            null, JSONObject.NULL -> null
            is JSONArray -> (0 until value.length()).mapTo(mutableListOf()) { fromJsonValue(value.get(it)) }
            is JSONObject -> value.keys().asSequence().associateWithTo(mutableMapOf<String, Any?>()) { fromJsonValue(value.get(it)) }
            else -> value
        }
    }
}
