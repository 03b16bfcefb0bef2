/*
 * Converts a UIStyle's hex colours into Android colour ints, and stores a TextInputLayout's error
 * flag in its activated state.
 */
@file:JvmName("UIStyleUtilsKt")

package com.ts.sdk.ui.views.styles

import android.graphics.Color
import androidx.annotation.ColorInt
import com.google.android.material.textfield.TextInputLayout
import com.ts.mobile.sdk.TSColor
import com.ts.mobile.sdk.UIStyle

/**
 * The mapping is inverted: styledError = true sets isActivated to false.
 */
var TextInputLayout.styledError: Boolean
    get() = !isActivated
    set(value) {
        this.isActivated = !value
    }

/**
 * Drops the alpha byte and formats six uppercase hex digits; for example, 0x80FF8800 gives
 * "#FF8800".
 */
fun TSColor.parseColor(@ColorInt colorInt: Int): String? =
    String.format("#%06X", 0xFFFFFF and colorInt)

/**
 * The OrNull variants return null when parsing throws, which lets callers keep an existing colour.
 */
val UIStyle.tintColorHexOrNull: Int?
    @ColorInt get() = try {
        Color.parseColor(this.tintColor?.hexValue)
    } catch (e: Exception) {
        null
    }

val UIStyle.backgroundColorHexOrNull: Int?
    @ColorInt get() = try {
        Color.parseColor(this.backgroundColor?.hexValue)
    } catch (e: Exception) {
        null
    }

val UIStyle.lineColorHexOrNull: Int?
    @ColorInt get() = try {
        Color.parseColor(this.lineColor?.hexValue)
    } catch (e: Exception) {
        null
    }

/**
 * These variants return getDefaultColor() instead, and 0 as an ARGB int is fully transparent.
 */
val UIStyle.tintColorHex: Int
    @ColorInt get() {
        return try {
            Color.parseColor(this.tintColor?.hexValue)
        } catch (e: Exception) {
            getDefaultColor()
        }
    }

val UIStyle.backgroundColorHex: Int @ColorInt get() = try {
    Color.parseColor(this.backgroundColor?.hexValue)
} catch (e: Exception) {
    getDefaultColor()
}

val UIStyle.lineColorHex: Int @ColorInt get() = try {
    Color.parseColor(this.lineColor?.hexValue)
} catch (e: Exception) {
    getDefaultColor()
}

@ColorInt
private fun getDefaultColor(): Int = 0
