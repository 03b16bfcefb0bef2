/*
 * Minimal contract for anything that exposes a UI context.
 */
package com.ts.sdk.ui.views.styles

import com.ts.mobile.sdk.UIContext

interface TSBranding {
    val uiContext: UIContext
}
