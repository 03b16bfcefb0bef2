/*
 * List item for a control request option, titled from a plain string or a string resource.
 */
package com.ts.sdk.ui.uihandler

import android.content.Context
import androidx.annotation.StringRes
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.UIContext

data class TSDControlOption(override var title: String, val option:ControlRequestType): TSDItem {
    /**
     * Formats the resource with the UI context before delegating to the primary constructor.
     */
    constructor(context: Context, uiContext: UIContext, @StringRes name: Int, option:ControlRequestType) : this(context.formatString(uiContext, name), option)
}
