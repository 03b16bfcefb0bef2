/*
 * Adds a fragment class name to DefaultUIScreen; defaultClass loads it by reflection on every read
 * and throws if the class is missing.
 */
package com.ts.sdk.ui.uihandler

import androidx.fragment.app.Fragment

interface DefaultUIScreenWithClass: DefaultUIScreen{
    @Suppress("UNCHECKED_CAST")
    val defaultClass: Class<out Fragment> get() = Class.forName(defaultClassName) as Class<out Fragment>
    val defaultClassName: String
}
