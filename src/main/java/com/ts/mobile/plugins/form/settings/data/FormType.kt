package com.ts.mobile.plugins.form.settings.data

import android.text.InputType
import timber.log.Timber

@Suppress("unused")
enum class FormType(val semantic: String, val inputType: Int, val hasValue: Boolean) {

    ERROR("error", InputType.TYPE_CLASS_TEXT, hasValue = true),

    GROUP("group", InputType.TYPE_CLASS_TEXT, hasValue = true),

    READONLY("message", InputType.TYPE_CLASS_TEXT, hasValue = false),

    TEXT("text", InputType.TYPE_CLASS_TEXT, hasValue = true),

    // If you have the main type of a number then this will be suitable for input
    NUMERIC("numeric", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED, hasValue = true),

    // If you have the main type of a double, float and decimal
    DECIMAL("decimal", InputType.TYPE_CLASS_PHONE, hasValue = true),

    // If you have the main type of a email address
    EMAIL("email", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, hasValue = true),

    // If you have the main type of a phone
    PHONE("phone", InputType.TYPE_CLASS_PHONE, hasValue = true),

    // If you have the main type of a list drop down to select based on a list title has a value and subtitles
    LIST("list", InputType.TYPE_CLASS_TEXT, hasValue = true),

    // If you have the main type of a list drop down to select based on a list title has a value and subtitles
    MULTI_LIST("multi_list", InputType.TYPE_CLASS_TEXT, hasValue = true),

    // If you have the main type of a table based on its titles has a value and subtitles whereas the title is columns
    TABLE("table", InputType.TYPE_CLASS_TEXT, hasValue = true),

    // If you have the main type of a switch
    SWITCH("switch", InputType.TYPE_CLASS_TEXT, hasValue = true);

    companion object {
        /**
         * Matching is exact and case-sensitive against the semantic string.
         */
        fun stringToForm(type: String): FormType {
            FormType.values().forEach {
                if (it.semantic == type) {
                    return it
                }
            }
            // Unknown types fall back to READONLY, whose hasValue is false, so the entry is shown
            // as a message instead of failing the parse.
            Timber.e("stringToForm() no relatvie form type was found! Using ${FormType.READONLY.name} while got $type")
            return FormType.READONLY
        }
    }
}
