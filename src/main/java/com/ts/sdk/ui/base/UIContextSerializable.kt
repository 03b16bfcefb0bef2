package com.ts.sdk.ui.base

import com.ts.mobile.sdk.UIContext
import com.ts.mobile.sdk.UIStyle

import java.io.Serializable

/**
 * Fallback UI context for screens without a view model: an empty style and no strings, so
 * colours fall back to their defaults and texts to the app's resources.
 */
class UIContextSerializable : UIContext, Serializable {
    override fun getStyle(tags: List<String>): UIStyle = object : UIStyle() {}

    override fun getString(key: String): String? = null

    override fun formatString(key: String, args: List<String>): String? = null
}
