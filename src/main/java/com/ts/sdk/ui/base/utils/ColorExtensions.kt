package com.ts.sdk.ui.base.utils

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * Tints the image with a single colour for every state.
 */
fun ImageView.setImageTintList(@ColorInt color: Int) =
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))

/**
 * Tints the drawable with a single colour for every state.
 */
fun Drawable.setDrawableTintList(@ColorInt color: Int) =
    DrawableCompat.setTintList(this, ColorStateList.valueOf(color))

@ColorInt
fun Context.getColorHex(@ColorRes color: Int): Int =
    ContextCompat.getColor(this, color)

/**
 * Gets a color that is dependent on the current theme and returns a color based on the invocation
 * context
 * @param colorAttr the attribute color resource
 */
@ColorInt
private fun getColorAttrFromContext(context: Context, @AttrRes colorAttr: Int): Int {
    // Uses the referenced resource if the attribute points to one, otherwise the raw data
    val typedValue = context.resolveThemeAttr(colorAttr)
    return if (typedValue.resourceId != 0) ContextCompat.getColor(context, typedValue.resourceId) else typedValue.data
}

@ColorInt
fun Activity.getColorAttr(@AttrRes colorAttr: Int): Int = getColorAttrFromContext(this, colorAttr)

@ColorInt
fun View.getColorAttr(@AttrRes colorAttr: Int): Int = getColorAttrFromContext(context, colorAttr)

@ColorInt
fun Fragment.getColorAttr(@AttrRes colorAttr: Int): Int {
    // Tries the fragment view, then the activity window, then the focused dialog view. Throws if
    // none exists or the fragment is not a DialogFragment.
    val v = view
        ?: this.activity?.window?.decorView
        ?: (this as DialogFragment).dialog?.currentFocus!!
    return getColorAttrFromContext(v.context, colorAttr)
}

fun Context.resolveThemeAttr(@AttrRes attrRes: Int): TypedValue {
    val theme = theme
    val typedValue = TypedValue()
    // Passing true follows references to the final value.
    theme.resolveAttribute(attrRes, typedValue, true)
    return typedValue
}

@ColorInt
fun Int.opaque(opacity: Double): Int {
    // The original alpha is dropped and opacity 0.0 to 1.0 maps to alpha 0 to 255. For example,
    // 0.5 gives 127.5, which rounds to 128.
    val toColor =
        Color.argb(
            (255 * opacity).roundToInt(),
            Color.red(this),
            Color.green(this),
            Color.blue(this)
        )
    Timber.i("opaque() from color $this to color $toColor")
    return toColor
}

/**
 * Same as Int.opaque. The receiver is ignored, so it can be called from any scope.
 */
fun Any.opaque(@ColorInt color: Int, opacity: Double): Int {
    val toColor =
        Color.argb(
            (255 * opacity).roundToInt(),
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    Timber.i("opaque() from color $color to color $toColor")
    return toColor
}

/**
 * Lightens a given color by value between 0.0 and 1.0 corresponding to the color palette for each
 * color
 * @param fraction the amount to lighten from the base color between 0 and 1
 */
fun Any.lighten(@ColorInt color: Int, fraction: Double): Int {
    // Scales each channel by (1 + fraction), capped at 255, and keeps alpha. With 0.5, 100 becomes
    // 150 and 200 becomes 255. A channel at 0 stays 0.
    fun modAdd(value: Int) = (value + fraction * value).coerceAtMost(255.0).toInt()
    val red = modAdd(Color.red(color))
    val green = modAdd(Color.green(color))
    val blue = modAdd(Color.blue(color))
    return Color.argb(Color.alpha(color), red, green, blue)
}

/**
 * Darkens a given color by value between 0.0 and 1.0 corresponding to the color palette for each
 * color
 * @param fraction the amount to darken from the base color between 0 and 1
 */
fun Any.darken(@ColorInt color: Int, fraction: Double): Int {
    // Scales by (1 - fraction) and truncates. With 0.25, 201 becomes 150.75, stored as 150.
    fun modSubtract(value: Int) = (value - fraction * value).coerceAtLeast(0.0).toInt()
    val red = modSubtract(Color.red(color))
    val green = modSubtract(Color.green(color))
    val blue = modSubtract(Color.blue(color))
    return Color.argb(Color.alpha(color), red, green, blue)
}
