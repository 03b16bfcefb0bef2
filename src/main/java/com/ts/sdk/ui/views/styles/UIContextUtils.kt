/*
 * Turns a UIStyleAttributes plus extra tags into an ordered tag list, asks the UIContext for the
 * matching UIStyle, and copies that style's tint, background and line colours onto Android views.
 * Most apply functions read the view's resource entry name through getStyleId and pass it as
 * customMetadataKey, so a style can target one view. They fetch a base style and state styles such
 * as error, focused or disabled, then hand them to UIStyleUtils or set the colours directly.
 * Smaller helpers keep a text input's error flag in isActivated, detect registration flows and
 * tint drawables.
 */
package com.ts.sdk.ui.views.styles

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.UIContext
import com.ts.mobile.sdk.UIStyle
import com.ts.mobile.sdk.control.PatternInputView
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.uihandler.DefaultUIFragment
import com.ts.sdk.ui.uihandler.TSDPolicyAction
import com.ts.sdk.ui.views.IntroTextView

import timber.log.Timber

// Extension functions that apply [UIStyle] colours to views.

private fun getStyleId(view: View): String? =
    if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else null


/** Returns the appropriate `UIStyle` for this bundle with `tag`. */
fun StyleBundle.getStyle(
    vararg tag: String?,
    customMetadataKey: String? = null
): UIStyle {
    // Re-uses the `UIContext.getStyle` function; `customMetadataKey` is appended as a plain tag.
    val attrs = UIStyleAttributes(
        screen = screenName,
        isRegister = mode == AuthenticatorSessionMode.Registration
    )
    // Only screen and isRegister are filled in from the bundle here; the mode maps to registration
    // only for AuthenticatorSessionMode.Registration.
    return uiContext.getStyle(attrs, *tag, customMetadataKey)
}

/** Returns the appropriate `UIStyle` for the [attr] with `tag`. */
fun UIContext.getStyle(
    attr: UIStyleAttributes,
    vararg tag: String?,
    customMetadataKey: String? = null
): UIStyle {
    // Tags are added in a fixed order: platform, screen, mode, caller tags, optional tags, then
    // the metadata key. For example, screen "login", authentication mode, tags "input" and
    // "focused" and key "ts_username" give [platform_android, login, mode_authentication, input,
    // focused, username].
    val tags = mutableListOf<String>()
    tags.add("platform_android")

    attr.screen?.let { tags.add(it) }
    tags.add(if (attr.isRegister) "mode_registration" else "mode_authentication")

    // Null tags are skipped, so callers can pass a possibly null getStyleId result as a plain tag.
    for (t in tag) {
        t?.let { tags.add(it) }
    }

    attr.optionalTags?.let {
        for (t in it) {
            tags.add(t)
        }
    }
    // replace removes every "ts_" in the key, not only a leading prefix.
    customMetadataKey?.let { tags.add(it.replace("ts_", "")) }

    // Delegates to the UIContext overload that takes the tag list, and logs the result with "none"
    // for any missing colour.
    getStyle(tags).apply {
        Timber.v("getStyle: with tags: $tags => tint:${tintColor?.hexValue ?: "none"} | bg:${backgroundColor?.hexValue ?: "none"} | line:${lineColor?.hexValue ?: "none"}")
        return this
    }
}

internal fun UIContext.applyStyleToView(attr: UIStyleAttributes, vararg v: View) {
    // One style with no extra tags is fetched once and shared by all the given views.
    val style = getStyle(attr)
    v.forEach { UIStyleUtils.applyStyleToView(it, style) }
}

internal fun UIContext.applyTintStyleToView(attr: UIStyleAttributes, vararg v: TextView) {
    val style = getStyle(attr)
    // The same style fills both the normal and the error slot, so these views show no separate
    // error colour.
    v.forEach { UIStyleUtils.applyTintStyleToTextView(it, style, style) }
}

internal fun UIContext.applyStyleToIntroTextView(attr: UIStyleAttributes, intro: IntroTextView) {
    val styleId = getStyleId(intro)
    // styleId is null for a view without an id, and then no per-view key is added.
    val basicStyle = getStyle(attr, "intro", customMetadataKey = styleId)
    val errorStyle = getStyle(attr, "intro", "error", customMetadataKey = styleId)

    // Apply styles to textView
    UIStyleUtils.applyStyleToTextView(intro, basicStyle, errorStyle)

    // Apply style to line drawable by create a new drawable and modifying it
    val backgroundColor = basicStyle.backgroundColorHex
    // mutate keeps the colour changes off other users of the same drawable resource; both layers
    // take the intro's base background colour. A missing resource or a layer of another type
    // throws here.
    val drawable = (ContextCompat.getDrawable(intro.context, R.drawable.ts_drawable_primary_top_stroke)!!.mutate() as LayerDrawable).let {
        (it.findDrawableByLayerId(R.id.firstItem) as GradientDrawable).setColor(backgroundColor)
        (it.findDrawableByLayerId(R.id.secondItem) as GradientDrawable).setColor(backgroundColor)
        it
    }

    // Drawable for disabled state (i.e. during error)
    val disabledDrawable = drawable.constantState!!.newDrawable().mutate().apply {
        // newDrawable makes a separate copy, so the SRC colour filter paints only the disabled
        // copy with the error background.
        setColorFilter(errorStyle.backgroundColorHex, PorterDuff.Mode.SRC)
    }

    // A StateListDrawable uses the first state that matches, so the disabled entry must be added
    // before the empty catch-all entry.
    intro.background = StateListDrawable().apply {
        // The disabled state uses the error drawable, every other state the default one.
        addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
        addState(intArrayOf(), drawable)
    }
}

internal fun UIContext.applyStyleToTabLayout(attr: UIStyleAttributes, view: TabLayout) {
    val styleId = getStyleId(view)
    // Here styleId is passed as a plain tag rather than as customMetadataKey, so no "ts_"
    // stripping is applied to it.
    val style = getStyle(attr, "tab_menu", styleId)
    UIStyleUtils.applyStyleToTabLayout(view, style)

    // The normal and highlighted tab_target tints drive the tab text, the icons and the indicator
    // together.
    val normalTint = getStyle(attr, "tab_target").tintColorHex
    val selectedTint = getStyle(attr, "tab_target", "highlighted").tintColorHex

    view.setTabTextColors(
        normalTint, /* Normal text */
        selectedTint  /* Selected text */
    )

    // Update icon tint colour, selected an unselected.
    view.setTabIconTint(
        ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected), // selected
                intArrayOf() // default (not selected)
            ),
            intArrayOf(
                selectedTint,
                normalTint
            )
        )
    )

    // Update indicator color
    view.setSelectedTabIndicatorColor(selectedTint)
}

/** Apply style to array of buttons. */
fun UIContext.applyStyleToButtons(attr: UIStyleAttributes, vararg buttons: TextView) {
    // Each button gets two lookups; the "disabled" style goes into the error slot of
    // applyStyleToTextView.
    buttons.forEach { view ->
        val styleId = getStyleId(view)
        val basicStyle = getStyle(attr, "button", customMetadataKey = styleId)
        val errorStyle = getStyle(attr, "button", "disabled", customMetadataKey = styleId)
        UIStyleUtils.applyStyleToTextView(view, basicStyle, errorStyle)
    }

}

/** Apply style to list of buttons. */
fun UIContext.applyStyleToButtons(attr: UIStyleAttributes, buttons: List<TextView>) {
    // Same as the vararg overload, for callers that hold a List.
    buttons.forEach { view ->
        val styleId = getStyleId(view)
        val basicStyle = getStyle(attr, "button", customMetadataKey = styleId)
        val errorStyle = getStyle(attr, "button", "disabled", customMetadataKey = styleId)
        UIStyleUtils.applyStyleToTextView(view, basicStyle, errorStyle)
    }
}

/** Apply tint color to array of [TextView] */
fun UIContext.applyStyleToText(attr: UIStyleAttributes, vararg textViews: TextView) {
    // Only the per-view key is added as a tag, so unkeyed views share the screen-level tint.
    for (text in textViews) {
        val styleId = getStyleId(text)
        text.setTextColor(
            getStyle(
                attr,
                customMetadataKey = styleId
            ).tintColorHex
        )
    }
}

/** Apply body style and error style to array of [TextView] */
internal fun UIContext.applyStyleToTextWithError(attr: UIStyleAttributes, vararg textViews: TextView) {
    for (text in textViews) {
        val styleId = getStyleId(text)
        val basicStyle = getStyle(attr, "body", customMetadataKey = styleId)
        // The "error" style is looked up without "body", so body and error styles are matched on
        // different tags.
        val errorStyle = getStyle(attr, "error", customMetadataKey = styleId)
        UIStyleUtils.applyTintStyleToTextView(text, basicStyle, errorStyle)
    }
}

/**
 * Apply body style to array of [TextView]
 */
internal fun UIContext.applyStyleToBodyText(attr: UIStyleAttributes, vararg textViews: TextView) {
    for (text in textViews) {
        val styleId = getStyleId(text)
        text.setTextColor(
            getStyle(
                attr,
                "body",
                customMetadataKey = styleId
            ).tintColorHex
        )
    }
}

/** Apply style to array of [TextInputLayout]s */
internal fun UIContext.applyStyleToTextInputs(attr: UIStyleAttributes, vararg textInputLayout: TextInputLayout) {
    for (layout in textInputLayout) {
        val styleId = getStyleId(layout)

        // Six lookups per layout cover the text and the icon in the normal, focused and error
        // states.
        val basicStyle = getStyle(attr, "input", customMetadataKey = styleId)
        val focusedStyle = getStyle(attr, "input", "focused", customMetadataKey = styleId)
        val errorStyle = getStyle(attr, "input", "error", customMetadataKey = styleId)
        val iconStyle = getStyle(attr, "input", "icon", customMetadataKey = styleId)
        val iconFocusedStyle = getStyle(
            attr,
            "input",
            "icon",
            "focused",
            customMetadataKey = styleId
        )
        val iconErrorStyle = getStyle(
            attr,
            "input",
            "icon",
            "error",
            customMetadataKey = styleId
        )

        UIStyleUtils.applyStyleToTextInput(
            layout,
            basicStyle,
            focusedStyle,
            errorStyle,
            iconStyle,
            iconFocusedStyle,
            iconErrorStyle
        )
    }
}

/** Apply style to a `PatternInputView` */
internal fun UIContext.applyStyleToPattern(attr: UIStyleAttributes, view: PatternInputView) {
    val styleId = getStyleId(view)

    val guideStyle = getStyle(attr, "pattern", customMetadataKey = styleId)
    val guideFocusedStyle = getStyle(attr, "pattern", "focused", customMetadataKey = styleId)
    val guideErrorStyle = getStyle(attr, "pattern", "error", customMetadataKey = styleId)

    // Resting dots and success both use the base tint, touch and the connector use the focused
    // style, and only failure uses the error tint.
    view.dotFillColor = guideStyle.tintColorHex
    view.dotStrokeColor = guideStyle.tintColorHex
    view.connectorColor = guideFocusedStyle.lineColorHex
    view.dotFillOnTouchColor = guideFocusedStyle.tintColorHex
    view.dotStrokeOnTouchColor = guideFocusedStyle.tintColorHex
    view.successColor = guideStyle.tintColorHex
    view.failColor = guideErrorStyle.tintColorHex
}

internal fun UIContext.applyStyleToSectionSeparator(attr: UIStyleAttributes, vararg view: View) {
    for (v in view) {
        val styleId = getStyleId(v)
        // Each separator gets its own lookup so a keyed view can override the shared background.
        val style = getStyle(attr, "section_separator", customMetadataKey = styleId)
        v.setBackgroundColor(style.backgroundColorHex)
    }
}

/** Returns true if the text input has a error, false otherwise. */
internal fun TextInputLayout.isError(): Boolean = !isActivated

/** Sets the error state for the text input. */
internal fun TextInputLayout.setError(isError: Boolean) {
    // The error state is stored inverted: setError(true) clears isActivated, and isError then
    // reads it back as true.
    isActivated = !isError
}

/**
 * Returns true if the fragment's policy action, parsed from the
 * `BaseViewModel`'s action context, is a TOTP provision or another
 * non-authentication action; false if there is no `BaseViewModel`.
 */
internal fun DefaultUIFragment<*>.isRegistration(): Boolean {
    // A fragment whose view model is not a BaseViewModel is treated as not registering.
    val model = viewModel as? BaseViewModel ?: return false
    // The when covers all four actions without an else; TOTP generation counts as authentication.
    return when (TSDPolicyAction.parse(model.actionContext)) {
        TSDPolicyAction.AUTHENTICATION -> false
        TSDPolicyAction.TOTP_GENERATION -> false
        TSDPolicyAction.TOTP_PROVISION -> true
        TSDPolicyAction.OTHER -> true
    }
}

/** Loads the [drawable] resource and applies this style's tint color to it */
internal fun UIStyle.tintDrawable(context: Context, drawable: Int): Drawable? {
    // The tint is parsed from tintColor's hex string, and the !! throws if the style has no tint
    // colour. If the resource cannot be loaded, null is returned untinted.
    val tintedDrawable = ContextCompat.getDrawable(context, drawable)

    tintDrawable(tintedDrawable, Color.parseColor(tintColor!!.hexValue))

    return tintedDrawable
}

internal fun tintDrawable(drawable: Drawable?, tint: Int) {
    drawable?.let {
        // A null drawable is ignored; mutate makes the tint stay on this drawable instead of being
        // shared with others loaded from the same resource.
        val wrappedDrawable = DrawableCompat.wrap(it)
        wrappedDrawable.mutate()
        DrawableCompat.setTint(wrappedDrawable, tint)
    }
}

/** Apply the tint style to the given [TextView]s */
internal fun UIStyle.tintText(vararg textViews: TextView) {
    for (tv in textViews) {
        // Each view gets this style's tint as its text colour.
        tv.setTextColor(this.tintColorHex)
    }
}

/** Sets the tint [color] on the image's drawable, if there is one. */
internal fun ImageView.tintImage(color: Int) {
    if (drawable != null) {
        // Images without a drawable are left untouched.
        DrawableCompat.setTint(drawable!!, color)
    }
}

/** Apply style to the [Toolbar] and its items. */
internal fun UIContext.applyStyleToToolbar(attr: UIStyleAttributes, toolbar: Toolbar) {
    val styleId = getStyleId(toolbar)
    val style = getStyle(attr, "toolbar", customMetadataKey = styleId)

    val tintColorHex = style.tintColorHex

    // Missing navigation, overflow or logo icons are skipped because tintDrawable ignores null.
    tintDrawable(toolbar.navigationIcon, tintColorHex)
    tintDrawable(toolbar.overflowIcon, tintColorHex)
    tintDrawable(toolbar.logo, tintColorHex)
    toolbar.setTitleTextColor(tintColorHex)
    toolbar.setSubtitleTextColor(tintColorHex)

    toolbar.setBackgroundColor(style.backgroundColorHex)
}

/**
 * Setting window.statusBarColor needs API 21, hence the annotation.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal fun UIContext.applyStyleToStatusBar(attr: UIStyleAttributes, activity: AppCompatActivity) {
    // "platform_android" is already the first tag from getStyle, so the list carries it twice.
    val statusBarStyle = getStyle(attr, "status_bar", "platform_android")
    activity.window.statusBarColor = statusBarStyle.backgroundColorHex
}
