/*
 * A small bold label that shows the localized default text and takes its colors from the style
 * bundle entries for the caller's tags plus default_tag. All three constructors apply the same
 * padding, a 10sp text size and a bold sans serif typeface. Each passes the same fixed style
 * resource to TextView, and the third constructor ignores its defStyleAttr argument. Styling
 * happens only when applyStyleBundle is called.
 */
package com.ts.sdk.ui.views

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.tintColorHex

/**
 * Reusable text view that styles itself according to the default tag in a style bundle.
 */
class DefaultTagTextView: TextView, TSBrandingApplierWithStyle {

    /**
     * Reading this before it is assigned throws.
     */
    override lateinit var styleBundle: StyleBundle

    constructor(context: Context?) : super(context, null, R.style.ts_Text_Bold) {
        // Horizontal padding is the full dimension and vertical padding is half of it, using
        // integer division. For example, 8px gives 8 on the sides and 4 on top and bottom, while
        // 5px gives 5 and 2.
        val padding = resources.getDimensionPixelSize(R.dimen.ts_padding00)
        setPadding(padding, padding / 2, padding, padding / 2)
        textSize = 10F
        setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs, R.style.ts_Text_Bold) {
        val padding = resources.getDimensionPixelSize(R.dimen.ts_padding00)
        setPadding(padding, padding / 2, padding, padding / 2)
        textSize = 10F
        setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, R.style.ts_Text_Bold) {
        val padding = resources.getDimensionPixelSize(R.dimen.ts_padding00)
        setPadding(padding, padding / 2, padding, padding / 2)
        textSize = 10F
        setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
    }

    override fun applyStyleBundle(styleBundle: StyleBundle, optionalTags: List<String>?) {
        super.applyStyleBundle(styleBundle, optionalTags)
        text = formatString(uiContext, R.string.ts_gen_default)
        // A new list of the tags plus default_tag, so the style lookup includes the default tag's
        // attributes and the caller's list is left as it is.
        var tags = optionalTags.orEmpty() + "default_tag"
        var attributes = UIStyleAttributes(styleBundle, tags)
        // The tag's tint color becomes the text color, and its background color fills the badge
        // shape.
        val tagStyle = uiContext.getStyle(attributes)
        setTextColor(tagStyle.tintColorHex)

        // The cast throws if the resource is not a GradientDrawable. Calling setColor replaces the
        // drawable's fill with the tag's background color.
        val drawable = ContextCompat.getDrawable(context, R.drawable.ts_btn_green) as GradientDrawable
        drawable.setColor(tagStyle.backgroundColorHex)
        background = drawable
    }
}
