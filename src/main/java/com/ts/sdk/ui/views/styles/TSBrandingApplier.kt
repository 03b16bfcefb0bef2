/*
 * Branding target with a mutable context; by default applyUIContext stores it and ignores the
 * screen name and tags.
 */
package com.ts.sdk.ui.views.styles

import com.ts.mobile.sdk.UIContext

interface TSBrandingApplier: TSBranding{
    override var uiContext: UIContext

    fun applyUIContext(uiContext: UIContext, screenName: String, optionalTags: List<String>?) {
        this.uiContext = uiContext
    }
}
