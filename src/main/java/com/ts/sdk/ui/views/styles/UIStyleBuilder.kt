/*
 * Collects tag settings, resolves them through the UIContext into styles for normal, disabled,
 * focused and highlighted states, plus error and icon states when asked, and applies some of them
 * to Android views. Callers set the public fields, call build(), then call an apply method, which
 * reads the style fields build() filled.
 */
package com.ts.sdk.ui.views.styles

import android.widget.EditText
import android.widget.TextView

import com.ts.mobile.sdk.UIContext
import com.ts.mobile.sdk.UIStyle
import com.ts.sdk.ui.uihandler.TSDPolicyAction

import timber.log.Timber

class UIStyleBuilder(private val uiContext: UIContext) {
    var tags: List<String>? = null
    var styleNormal: UIStyle? = null
    var styleDisabled: UIStyle? = null
    var styleFocused: UIStyle? = null
    var styleHighlighted: UIStyle? = null

    var styleError: UIStyle? = null
    var styleResourceNormal: UIStyle? = null
    var styleResourceError: UIStyle? = null
    var styleResourceFocused: UIStyle? = null

    var screenName: String? = null
    var isRow: Boolean = false
    var state: TSDPolicyAction? = null
    var hasIcon: Boolean = false
    var supportFocusAndErrorStates: Boolean = false


    /**
     * Orders the base tags as screen name, state name, "row", then extra tags, skipping any that
     * are unset; e.g. screen "login", isRow true and tags ["x"] give ["login", "row", "x"].
     */
    fun tags(): List<String> = mutableListOf<String>().apply {
        screenName?.let { add(it) }
        state?.let { add(it.name) }
        if (isRow) {
            add("row")
        }
        tags?.let { addAll(it) }
    }

    /**
     * Looks up the styles for the current tags and stores them on this builder.
     */
    fun build(): UIStyleBuilder = this.apply {
        val initialTags = tags()
        Timber.d("apply: starting with tags: $initialTags. builder: $this")

        // Each lookup works on its own copy of initialTags so the state suffixes do not pile up;
        // with the example tags this asks for ["login", "row", "x", "body"].
        styleNormal = uiContext.getStyle(initialTags.toMutableList().apply { add("body") })
        styleDisabled = uiContext.getStyle(initialTags.toMutableList().apply { add("disabled") })
        styleFocused = uiContext.getStyle(initialTags.toMutableList().apply { add("input"); add("focused") })
        styleHighlighted = uiContext.getStyle(initialTags.toMutableList().apply { add("highlighted") })
        styleResourceFocused = uiContext.getStyle(initialTags.toMutableList().apply { add("icon"); add("focused") })

        // Error and icon styles are looked up only when this flag is set, and icon ones also need
        // hasIcon; otherwise those fields keep whatever they held before.
        if (supportFocusAndErrorStates) {
            styleError = uiContext.getStyle(initialTags.toMutableList().apply { add("error") })

            if (hasIcon) {
                styleResourceNormal = uiContext.getStyle(initialTags.toMutableList().apply { add("icon") })
                styleResourceError = uiContext.getStyle(initialTags.toMutableList().apply {
                    add("icon")
                    add("error")
                })
                styleResourceFocused =
                    uiContext.getStyle(initialTags.toMutableList().apply { add("icon"); add("focused") })
            }
        }
    }

    /**
     * Requires build() to have run first, since the non-null assertions throw if these styles are
     * null.
     */
    fun applyStyleToEditText(editText: EditText) {
        UIStyleUtils.applyStyleToEditText(
            editText = editText,
            inputDefault = styleNormal!!,
            inputDisabled = styleDisabled!!,
            inputFocused = styleFocused!!
        )
    }

    fun applyStyleToTextView(textView: TextView) {
        UIStyleUtils.applyTintStyleToTextView(
            textView = textView,
            defaultStyle = styleHighlighted!!,
            disabledStyle = styleDisabled!!
        )
    }
}
