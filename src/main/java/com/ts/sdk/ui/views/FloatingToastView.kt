/*
 * Styles a text view as a toast. applyStyleBundle looks up the style under the given tags plus
 * "toast", then paints the message background and the text color from it.
 */
package com.ts.sdk.ui.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.utils.getDrawableCompat
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.tintColorHex

/**
 * A hint floating over a camera preview, styled like a toast.
 */
class FloatingToastView : TextView, TSBrandingApplierWithStyle {

    override lateinit var styleBundle: StyleBundle

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun applyStyleBundle(styleBundle: StyleBundle, optionalTags: List<String>?) {
        super.applyStyleBundle(styleBundle, optionalTags)

        // Works on a copy, so adding "toast" leaves the caller's list untouched; null tags give
        // just ["toast"].
        val tags = optionalTags?.toMutableList() ?: mutableListOf()
        tags.add("toast")
        val toastStyle = uiContext.getStyle(UIStyleAttributes(styleBundle, tags))

        (context.getDrawableCompat(R.drawable.ts_bg_message) as GradientDrawable).apply {
            // mutate gives this view its own drawable state, so setting the color does not recolor
            // other views that load the same drawable.
            mutate()
            setColor(toastStyle.backgroundColorHex)
            background = this
        }
        setTextColor(toastStyle.tintColorHex)
    }
}
