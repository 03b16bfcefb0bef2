package com.ts.sdk.ui.views

import android.view.View
import android.view.ViewGroup
import com.ts.mobile.sdk.ActionEscapeOption
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.getStyle

/**
 * The container wrapping escape options bar.
 */
internal class EscapeBarContainer : TSBrandingApplierWithStyle {
    override lateinit var styleBundle: StyleBundle

    private var escapeContainer: View? = null

    private var escapeOptionsBar: EscapeOptionsBar? = null

    /**
     * Initiates the escape options bar with the given info, displaying it on the container view.
     * @param container The layout view container on where inflate and draw the bar
     * @param escapeOptions The list of escape options
     * @param escapeOptionSelectedListener Function to call when user clicks on it
     * @return The escape bar with all options and the listener set.
     */
    fun create(
        container: ViewGroup,
        escapeOptions: List<ActionEscapeOption>?,
        escapeOptionSelectedListener: EscapeOptionsBar.EscapeOptionSelectedListener
    ): View? {

        escapeOptions?.isNotEmpty()

        val context = container.context

        // Only the container's context is used here; the bar is returned to the caller and not
        // added to the container.
        return EscapeOptionsBar(context)
            .apply {
                this.escapeOptions = escapeOptions
                this.escapeOptionSelectedListener = escapeOptionSelectedListener
                // Kept so that a later applyStyleBundle call restyles the buttons of the bar most
                // recently created.
                this@EscapeBarContainer.escapeOptionsBar = this
            }
    }

    override fun applyStyleBundle(styleBundle: StyleBundle, optionalTags: List<String>?) {
        super.applyStyleBundle(styleBundle, optionalTags)

        // Both views are nullable, so styling before they exist does nothing and does not throw.
        val style = uiContext.getStyle(UIStyleAttributes(styleBundle, "body"))
        escapeContainer?.setBackgroundColor(style.backgroundColorHex)

        escapeOptionsBar?.applyStyle(uiContext, styleBundle.screenName)
    }
}
