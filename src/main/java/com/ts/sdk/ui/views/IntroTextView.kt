package com.ts.sdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes

import com.ts.sdk.ui.base.UIContextSerializable
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToIntroTextView

/**
 * The introduction line under a screen's toolbar. It shows the default text, or an error
 * (negative, drawn in the disabled state the intro style uses for errors) or a success (positive)
 * message in its place until resetToDefaultText.
 */
class IntroTextView : TextView, TSBrandingApplierWithStyle {

    override var styleBundle: StyleBundle = StyleBundle(UIContextSerializable(), DefaultUIScreens.INFORMATION)

    /**
     * Setting the default text also shows it.
     */
    var defaultText: CharSequence? = null
        set(value) {
            field = value
            resetToDefaultText()
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun applyStyleBundle(styleBundle: StyleBundle, optionalTags: List<String>?) {
        super.applyStyleBundle(styleBundle, optionalTags)
        uiContext.applyStyleToIntroTextView(UIStyleAttributes(styleBundle), this)
    }

    fun setDefaultText(text: String) {
        defaultText = text
    }

    fun setDefaultText(@StringRes res: Int) {
        defaultText = formatString(uiContext, res)
    }

    fun resetToDefaultText() {
        isEnabled = true
        text = defaultText
    }

    fun isDefaultText(): Boolean = isEnabled && text.toString() == defaultText?.toString().orEmpty()

    fun setNegativeText(text: String) {
        isEnabled = false
        this.text = text
    }

    fun setNegativeText(@StringRes res: Int) = setNegativeText(formatString(uiContext, res))

    fun setPositiveText(text: String) {
        isEnabled = true
        this.text = text
    }

    fun setPositiveText(@StringRes res: Int) = setPositiveText(formatString(uiContext, res))

    fun hide() {
        visibility = View.GONE
    }
}
