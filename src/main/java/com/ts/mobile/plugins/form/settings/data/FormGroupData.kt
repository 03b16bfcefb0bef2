/*
 * Parses JSON form groups into FormGroupData objects, each holding a list of FormData, and writes
 * them back under KEY_ACTIONS. fromJsonList hands each array element to fromJson, which reads the
 * common fields through IForm.fromJson and either builds a real group from nested actions or wraps
 * a lone item as a one-action group with an empty id. toJson reverses that wrapping. Every parse
 * or write failure is logged and rethrown as DefaultUIHandlerUnsupportedException.
 */
package com.ts.mobile.plugins.form.settings.data

import android.app.Application
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import org.json.JSONObject
import timber.log.Timber

class FormGroupData(override val id: String, override val name: String, override val type: FormType = FormType.GROUP, val actions: List<FormData>) : IForm {
    /**
     * Returns the first match from the actions in list order, or null when no action yields one
     * for the key.
     */
    fun findKey(key: String): FormData? {
        this.actions.forEach {
            (it.findAction(key))?.let { value -> return value }
        }
        return null
    }

    /**
     * Stops at the first action reporting an error, so later actions go unchecked; null means
     * every action passed.
     */
    fun isValid(app: Application): DynamicFormError? {
        this.actions.forEach {
            (it.isValid(app))?.let { error -> return error }

        }
        return null
    }
    companion object {
        fun fromJsonList(json: JSONObject): List<FormGroupData> {
            try {
                val formGroups = mutableListOf<FormGroupData>()
                val array = json.getJSONArray(KEY_ACTIONS)
                for (i in 0 until array.length()) {
                    val actionJson = array.getJSONObject(i)
                    val action = fromJson(actionJson)
                    formGroups.add(action)
                }
                return formGroups
            } catch (e: Exception) {
                Timber.e("fromJsonList() failed: ${e.message}\n" +
                        "json: $json\n" +
                        "stacktrace: ${e.stackTrace}")
                throw DefaultUIHandlerUnsupportedException(e.message!!)
            }
        }

        fun fromJson(json: JSONObject): FormGroupData {
            try {
                val iform = IForm.fromJson(json)
                // Any non-group type, for example a single TEXT item, becomes a group with empty
                // id and name whose one action is parsed from this same JSON.
                return when (iform.type) {
                    // A group must carry an actions array; its absence becomes an exception that
                    // the catch below rethrows.
                    FormType.GROUP -> FormGroupData(
                        id = iform.id,
                        name = iform.name,
                        actions = json.optJSONArray(KEY_ACTIONS)?.let {
                            FormData.fromJsonList(it)
                        } ?: throw NullPointerException("No value for actions")
                    )
                    else -> FormGroupData(
                        id = "",
                        name = "",
                        actions = mutableListOf(FormData.fromJson(json))
                    )
            }
            } catch (e: Exception) {
                Timber.e("fromJson() failed: ${e.message}\n" +
                        "json: $json\n" +
                        "stacktrace: ${e.stackTrace}")
                throw DefaultUIHandlerUnsupportedException(e.message!!)
            }
        }

        fun toJson(form: List<IForm>, json: JSONObject) {
            try {
                val group = JSONObject()
                form.forEach {
                    // Each element must be a FormGroupData; any other IForm throws here and lands
                    // in the catch.
                    val formGroup = it as FormGroupData
                    val jsonActionsObj: JSONObject? = when (it.id.isEmpty()) {
                        true -> {
                            // An empty id marks a wrapped lone item: only its first action is
                            // written, straight into group, and return@forEach skips the put
                            // below.
                            FormData.toJson(formGroup.actions[0], group)
                            return@forEach
                        }   // one form object, add to empty form list - special case, and the form data is appended as a part of form group
                        else -> {
                            val jsonActionObj = JSONObject()
                            formGroup.actions.forEach {
                                FormData.toJson(it, jsonActionObj)
                            }
                            jsonActionObj
                        }   // form group
                    }
                    // Elvis binds tighter than the comparison, so a group with no written actions
                    // gives null, and org.json's put with null removes the id key rather than
                    // storing an empty object.
                    group.put(it.id, when (jsonActionsObj?.length() ?: 0 > 0) {
                        true -> jsonActionsObj
                        else -> null
                    })
                }
                json.put(KEY_ACTIONS, group)
            } catch (e: Exception) {
                Timber.e("toJson() failed: ${e.message}\n" +
                        "stacktrace: ${e.stackTrace}")
                throw DefaultUIHandlerUnsupportedException(e.message!!)
            }
        }

        /**
         * Searches groups in list order; the first group whose findKey finds the key wins.
         */
        fun List<FormGroupData>.findKey(key: String): FormData? {
            this.forEach {
                (it.findKey(key))?.let { value -> return value }
            }
            return null
        }
    }
}
