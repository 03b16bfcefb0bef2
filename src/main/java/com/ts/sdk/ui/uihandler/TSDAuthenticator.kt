/*
 * Selectable entry pairing an editable title and introductions with an icon and a payload.
 */
package com.ts.sdk.ui.uihandler

import android.graphics.drawable.Drawable

open class TSDAuthenticator<Item>(override var title: String, override var introductions: String, val icon: Drawable, val dataHolder: Item) : TSDItemExpanded {
    /**
     * Leaves introductions empty.
     */
    constructor(title: String, icon: Drawable, dataHolder: Item) : this(title, "", icon, dataHolder)
}
