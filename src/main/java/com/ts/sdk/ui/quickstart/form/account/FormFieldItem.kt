package com.ts.sdk.ui.quickstart.form.account

/**
 * Data class representation for items that populate the account screen
 *
 * @property id a unique identifier to request an authenticator
 * @property title the title of the field
 * @property type the FormType of this field - button, separator, toggle or other
 */
data class FormFieldItem(val id:String,
                         val title:String,
                         val type: FormType? = FormType.BUTTON,
                         var value:Any? = null) {

    // Non-string values are converted and cached back into value
    fun getStringValue(): String? = (value as? String) ?: value?.toString()?.also { value = it }
    /**
     * Values that are not Boolean go through getStringValue, which caches their string form. Only
     * a case-insensitive "true" yields true, so null reads as false.
     */
    fun getToggleValue(): Boolean = (value as? Boolean) ?: getStringValue()?.toBoolean() ?: false
}
