/*
 * Adapter contract that exposes a style bundle; its context and screen name are read from that
 * bundle.
 */
package com.ts.sdk.ui.views.styles

import com.ts.mobile.sdk.UIContext
import com.ts.mobile.sdk.UIStyle
import com.ts.sdk.ui.uihandler.DefaultUIScreen

interface IAdapterWithStyleBundle {
    val styleBundle: StyleBundle
    val uiContext: UIContext
        get() = styleBundle.uiContext

    val screenName: DefaultUIScreen
        get() = styleBundle.screenName

    /**
     * Wraps the bundle and the given style names into attributes, then asks the context for the
     * "row" style.
     */
    fun getRowStyle(vararg styles: String): UIStyle {
        return uiContext.getStyle(
            UIStyleAttributes(
                    styleBundle, styles.toMutableList()),
                "row")
    }
}
