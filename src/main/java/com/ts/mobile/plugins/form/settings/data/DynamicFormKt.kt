/*
 * Holds the JSON key names shared by form parsing and serialization; JvmName exposes them to Java
 * as static members of DynamicFormKt.
 */
@file:JvmName("DynamicFormKt")

package com.ts.mobile.plugins.form.settings.data

const val KEY_ACTIONS = "actions"

const val KEY_TYPE = "type"
private const val KEY_TYPE_DYNAMIC = "dynamic_form"
private const val KEY_ID = "id"
private const val KEY_NAME = "name"

const val KEY_VALUE = "value"
const val KEY_REGEX = "regex"
const val KEY_MASKED = "masked"
const val KEY_HINT = "hint"
const val KEY_OPTIONS = "options"
const val KEY_MANDATORY = "mandatory"

private const val GENERIC_ERROR = "ts_error_generic"
