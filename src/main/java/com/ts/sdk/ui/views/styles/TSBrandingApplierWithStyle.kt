/*
 * Branding target that stores a whole style bundle and reads its context from it, so the two
 * always match.
 */
package com.ts.sdk.ui.views.styles

import com.ts.mobile.sdk.UIContext

interface TSBrandingApplierWithStyle: TSBranding{
    var styleBundle: StyleBundle

    override val uiContext: UIContext
        get() = styleBundle.uiContext

    fun applyStyleBundle(styleBundle: StyleBundle, optionalTags: List<String>? = null) {
        this.styleBundle = styleBundle
    }
}
