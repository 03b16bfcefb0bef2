/*
 * Shows a horizontal row of buttons, one for each escape option whose presentation is Action, and
 * reports taps through a listener. Assigning escapeOptions rebuilds the bar: it removes all
 * children, re-adds the inner horizontal container and adds one themed button per displayed
 * option. Each built button is also kept in escapeButtons so that applyStyle can later style it
 * for a given screen. The listener is read when a button is clicked, so it can be set before or
 * after the options.
 */
package com.ts.sdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.ts.mobile.sdk.ActionEscapeOption
import com.ts.mobile.sdk.ActionEscapeOptionPresentation
import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import kotlin.math.roundToInt

/**
 * Bar to display the escape options, like a banner or a floating bar
 */
internal class EscapeOptionsBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TSBrandingApplierWithStyle {

    interface EscapeOptionSelectedListener {
        fun onEscapeOptionSelected(opt : ActionEscapeOption)
    }

    override lateinit var styleBundle: StyleBundle

    /**
     * Looked up on each click, not captured when buttons are built; while null, taps do nothing.
     */
    var escapeOptionSelectedListener : EscapeOptionSelectedListener? = null

    var escapeOptions : List<ActionEscapeOption>? = null
        set(value) {
            field = value

            // Clearing and re-adding the container leaves it as the only direct child, holding the
            // buttons for the new options.
            removeAllViews()
            addView(container)

            val wrapper = ContextThemeWrapper(context, R.style.ts_Button)

            // With null options the safe calls skip both map and forEach, so only the empty
            // container stays.
            getDisplayedEscapeOptions()?.map { opt ->
                Button(wrapper, null, 0, R.style.ts_Button).apply {
                    text = opt.displayName
                    setOnClickListener {
                        escapeOptionSelectedListener?.onEscapeOptionSelected(opt)
                    }
                    // Recorded so applyStyle can reach the button later.
                    escapeButtons.add(this)
                }
            }?.forEach { button ->
                container.addView(button, LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).also { p ->
                    val margin = resources.getDimension(R.dimen.ts_padding00).roundToInt()

                    // Only a right margin, so buttons are spaced apart while the first one stays
                    // flush with the start edge.
                    p.setMargins(0, 0, margin, 0)
                })
            }
        }

    private var container : LinearLayout

    private val escapeButtons  = mutableListOf<TextView>()
    init {
        container = LinearLayout(context).apply {
            orientation = HORIZONTAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }

    }

    private fun getDisplayedEscapeOptions(): List<ActionEscapeOption>? {
        // Example: of three options where only one has presentation Action, that single option
        // gets a button.
        return escapeOptions?.filter { it.presentation == ActionEscapeOptionPresentation.Action }
    }

    /**
     * Builds a fresh StyleBundle from uiContext and screenName rather than using the styleBundle
     * property, then styles every button collected in escapeButtons.
     */
    fun applyStyle(uiContext: UIContext, screenName: DefaultUIScreen) {
        uiContext.applyStyleToButtons(
            UIStyleAttributes(StyleBundle(uiContext, screenName)),
            escapeButtons
        )
    }
}
