/*
 * Shows a short floating message: the view inflates its own layout, keeps the message TextView and
 * sets its text on request. Colours come from applyStyleBundle, which resolves a style from the
 * caller's tags plus "toast". It sets the popup background from that style's background colour and
 * the text colour from its tint colour. Both constructors run init, so tvMsg is bound before
 * styling or setMessage.
 */
package com.ts.sdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.utils.getDrawableCompat
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.tintColorHex
import android.graphics.drawable.GradientDrawable

/**
 * View used as a floating message.
 */
class FloatingPopupView : LinearLayout, TSBrandingApplierWithStyle {

    /**
     * Bound in init; reading it before inflation would throw.
     */
    protected lateinit var tvMsg: TextView

    override lateinit var styleBundle: StyleBundle

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Initialize view
     */
    private fun init() {
        val li : LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        li.inflate(R.layout.ts_view_floating_popup, this, true).apply {

            // With attachToRoot true, inflate returns this view, so the whole popup is drawn at
            // 80% opacity.
            alpha = 0.8f
            tvMsg = findViewById(R.id.ts_view_tv_floating_message)
        }
    }

    override fun applyStyleBundle(styleBundle: StyleBundle, optionalTags: List<String>?) {
        super.applyStyleBundle(styleBundle, optionalTags)

        // Copy so that a read-only list passed in is never mutated
        val tags = optionalTags?.toMutableList() ?: mutableListOf()
        // Added after any caller tags, so the lookup uses both.
        tags.add("toast")

        val toastStyle = uiContext.getStyle(UIStyleAttributes(styleBundle, tags))

        (context.getDrawableCompat(R.drawable.ts_bg_message) as GradientDrawable).apply {
            // Mutating first keeps setColor from changing the drawable state shared with other
            // uses of the same resource.
            mutate()
            setColor(toastStyle.backgroundColorHex)
            background = this
        }

        tvMsg.setTextColor(toastStyle.tintColorHex)
    }

    fun setMessage(message : String) {
        tvMsg.text = message
    }
}
