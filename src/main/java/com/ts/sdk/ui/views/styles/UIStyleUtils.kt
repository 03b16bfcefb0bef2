/*
 * Applies UIStyle colours to Android and Material widgets, and each method is marked for the UI
 * thread. Colours come from the UIStyle extension properties, which fall back to 0 when parsing
 * fails. Stateful widgets get ColorStateLists in which the first matching row wins, so specific
 * states come before the empty catch-all row. Text-input styling depends on styledError, which
 * stores the error state inverted in the view's activated state.
 */
package com.ts.sdk.ui.views.styles

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.ts.mobile.sdk.UIStyle
import java.lang.reflect.Field
import timber.log.Timber

object UIStyleUtils {

    /**
     * Tints the background only if one exists and reports itself visible. The colour is returned
     * in either case so that callers can reuse it.
     */
    @UiThread
    fun applyStyleToView(view: View, style: UIStyle): Int {

        val backgroundColorHex = style.backgroundColorHex

        view.background?.let { drawable ->

            if (drawable.isVisible) {
                DrawableCompat.setTint(view.background, backgroundColorHex)
            }
        }

        return backgroundColorHex
    }

    /**
     * Applies the tint colour to the text and to every non-null compound drawable. The colour that
     * applyStyleToView returns becomes the hint colour.
     */
    @UiThread
    fun applyStyleToTextView(view: TextView, style: UIStyle) {

        val tintColorHex = style.tintColorHex

        view.setTextColor(tintColorHex)

        view.compoundDrawables.forEach { drawable -> drawable?.let { DrawableCompat.setTint(it, tintColorHex) } }

        view.setHintTextColor(applyStyleToView(view, style))
    }

    /**
     * A view that is not enabled matches the first row and gets disabledStyle's tint; any other
     * state falls through to the empty row. Putting the empty row first would make the disabled
     * colour unreachable.
     */
    @UiThread
    fun applyTintStyleToTextView(textView: TextView, defaultStyle: UIStyle, disabledStyle: UIStyle) {

        val colorStates =
            arrayOf(
                intArrayOf(
                    -android.R.attr.state_enabled,
                ),  // disabled
                intArrayOf()           // enabled
            )


        val colors =
            intArrayOf(
                disabledStyle.tintColorHex,
                defaultStyle.tintColorHex,
            )

        textView.setTextColor(ColorStateList(colorStates, colors))
    }

    @UiThread
    fun applyStyleToTextView(textView: TextView, defaultStyle: UIStyle, disabledStyle: UIStyle) {

        UIStyleUtils.applyTintStyleToTextView(textView, defaultStyle, disabledStyle)

        // The background is set only when the colour parses; otherwise the current background
        // stays.
        defaultStyle.backgroundColorHexOrNull?.let { bgColor ->
            textView.setBackgroundColor(bgColor)
        }
    }

    @UiThread
    @JvmOverloads
    fun applyStyleToTextInput(layout: TextInputLayout, inputDefault: UIStyle, inputFocused: UIStyle, inputError: UIStyle, iconDefault: UIStyle? = null, iconFocused: UIStyle? = null, iconError: UIStyle? = null) {
        // setTextColor returns Unit, so the log runs only when the layout has no edit text.
        layout.editText?.setTextColor(inputFocused.tintColorHex) ?: run { Timber.e("No ET for layout") }
        // The error row matches a view that is not activated. For example, styledError = true
        // makes isActivated false, so inputError's line colour wins even while focused, because
        // that row is checked first.
        val colorStates =
            arrayOf(
                intArrayOf(
                    -android.R.attr.state_activated
                ),  // error
                intArrayOf(android.R.attr.state_focused),        // focused
                intArrayOf()                          // default
            )

        val colors =
            intArrayOf(
                inputError.lineColorHex, inputFocused.lineColorHex,
                inputDefault.lineColorHex,
            )

        val inputLineTextColor = ColorStateList(colorStates, colors)

        (layout.editText as AppCompatEditText).supportBackgroundTintList = inputLineTextColor
        layout.defaultHintTextColor = inputLineTextColor

        // The toggle is tinted only when all three icon styles are given. Its middle row keys on
        // selection rather than focus.
        if (iconDefault != null && iconError != null && iconFocused != null) {
            val eyeColorStates =
                arrayOf(
                    intArrayOf(
                        -android.R.attr.state_activated
                    ),  // error
                    intArrayOf(
                        android.R.attr.state_selected,
                    ),        // focused
                    intArrayOf()                          // default
                )

            val eyeColors =
                intArrayOf(
                    iconError.tintColorHex,
                    iconFocused.tintColorHex,
                    iconDefault.tintColorHex,
                )

            val inputEyeColor = ColorStateList(eyeColorStates, eyeColors)
            layout.setPasswordVisibilityToggleTintList(inputEyeColor)
            layout.defaultHintTextColor = inputLineTextColor
            layout.setHintTextColor(inputLineTextColor)
        }

        // This makes isActivated true, so the error rows stop matching. Clearing selection puts
        // the toggle back on its default row.
        layout.styledError = false
        layout.isSelected = false
    }

    /**
     * The line colour follows focus: inputFocused when focused, otherwise inputDisabled. The text
     * colour follows activation: inputDefault when activated, otherwise inputDisabled.
     */
    @UiThread
    @JvmOverloads
    fun applyStyleToEditText(editText: EditText, inputDefault: UIStyle, inputDisabled: UIStyle, inputFocused: UIStyle) {

        val colorStates =
            arrayOf(
                intArrayOf(android.R.attr.state_focused),  // focused
                intArrayOf()                          // default
            )

        val colors =
            intArrayOf(
                inputFocused.lineColorHex,
                inputDisabled.lineColorHex
            )

        val focusBackground = ColorStateList(colorStates, colors)

        val textColorStates =
            arrayOf(
                intArrayOf(
                    android.R.attr.state_activated
                ),  // activated
                intArrayOf(),        // default
            )

        val textColors =
            intArrayOf(
                inputDefault.tintColorHex,
                inputDisabled.tintColorHex
            )

        editText.setTextColor(ColorStateList(textColorStates, textColors))

        editText.backgroundTintList = focusBackground
        editText.isSelected = false
    }

    /**
     * SRC_IN replaces the drawable's colours but keeps its shape. A null style leaves the bar
     * unchanged.
     */
    @UiThread
    @JvmOverloads
    fun applyStyleToProgressBar(progressBar: ProgressBar, style: UIStyle?) {
        style?.let {
            progressBar.indeterminateDrawable.setColorFilter(style.tintColorHex, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Sets the private mErrorView and mCurTextColor fields by reflection. Any exception, such as a
     * missing field or an error view of another type, is only printed, so the call may have no
     * effect.
     */
    @UiThread
    fun setErrorTextColor(textInputLayout: TextInputLayout, color: Int) {
        try {
            // Field isn't public, so we need to make it accessible
            val errorViewField: Field = TextInputLayout::class.java.getDeclaredField("mErrorView")
            errorViewField.isAccessible = true
            val errorView = errorViewField.get(textInputLayout) as TextView

            val textColorField: Field = TextView::class.java.getDeclaredField("mCurTextColor")
            textColorField.isAccessible = true
            textColorField.set(errorView, color)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @UiThread
    fun applyStyleToTabLayout(view: TabLayout, style: UIStyle) {

        val backgroundColorHex = style.backgroundColorHex

        // The first child must be a LinearLayout; otherwise the cast throws before any colour is
        // set.
        val tabStrip = view.getChildAt(0) as LinearLayout
        view.setBackgroundColor(backgroundColorHex)
        tabStrip.setBackgroundColor(backgroundColorHex)
    }
}
