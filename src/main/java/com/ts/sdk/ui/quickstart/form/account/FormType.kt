package com.ts.sdk.ui.quickstart.form.account

import com.google.gson.annotations.SerializedName

/**
 * Indicator for the type of form item to display
 */

enum class FormType {
    @SerializedName("button")
    BUTTON,
    @SerializedName("toggle")
    TOGGLE,
    @SerializedName("separator")
    SEPARATOR,
    /**
     * OTHER has no serialized name, so Gson matches it only by its constant name.
     */
    OTHER
}
