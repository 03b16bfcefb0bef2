package com.ts.sdk.ui.quickstart.form.account

/**
 * Representation for a section with items that populate the account screen.
 *
 * @property id an identifier for users of the library to request an authenticator.
 * @property title the formatted title of the section
 * @property menu the collection of items
 * @property footer a footer for that section
 */

data class FormTable(
    val id:String,
    val title:String,
    val menu:List<FormFieldItem>,
    val footer:List<FormFieldItem>
)
