@file:JvmName("DefaultUIViewModelsKt")

package com.ts.sdk.ui.uihandler

import android.content.Context
import android.view.View

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.base.mvvm.TSJourneyAction
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.mvvm.app

import timber.log.Timber

/**
 * Translation comes only from uiContext. A null uiContext, or a lookup that yields null, gives the
 * placeholder "android_" + key, so a missing key never throws. For example, an unknown key "title"
 * returns "android_title".
 */
private fun findAndParseString(context: Context, uiContext: UIContext?, key: String, args: Array<out String>): String {
    // Look up in translations
    uiContext?.run {
        // look for static string
        val text = if (args.isEmpty()) {
            // The plain lookup is used only when no arguments are passed. Any argument, even one
            // the text does not use, routes the key through formatString instead.
            getString(key)
        } else {
            // look for dynamic string
            formatString(key, args.toList())
        }
        // string found, return it
        if (text != null)
            // run is inline, so this return leaves findAndParseString itself and skips the
            // fallback below.
            return text
    }

    // string not found, return error
    return "android_${key}".also {
        // Timber.wtf logs the miss at assert level, while the caller still gets the placeholder
        // text.
        Timber.wtf("findAndParseString/String >>> '$key'/'$it'")
    }
}

/**
 * Same lookup as the key-based overload, keyed by the resource entry name instead of the numeric
 * id. For example, R.string.foo is looked up as "foo".
 */
private fun findAndParseString(context: Context, uiContext: UIContext?, @StringRes res: Int, args: Array<out String>): String {
    // Resources.getResourceEntryName throws NotFoundException for an id that does not exist,
    // before any translation is tried.
    val key = context.resources.getResourceEntryName(res)
    // Look up in translations
    uiContext?.run {
        // look for static string
        val text = if (args.isEmpty()) {
            getString(key)
        } else {
            // look for dynamic string
            formatString(key, args.toList())
        }
        // string found, return it
        if (text != null)
            return text
    }

    // string not found, return error
    return "android_${key}".also {
        // The entry name is resolved again here only for the log line. It equals key.
        Timber.wtf("findAndParseString/Int >>> '${context.resources.getResourceEntryName(res)}'/'$it'")
    }
}

/**
 * Perform translation on a string
 *
 * @param res ID of the string
 * @param args Optional list of string arguments, used for dynamic texts
 */
fun Context.formatString(uiContext: UIContext?, @StringRes res: Int, vararg args: String): String =
    findAndParseString(this, uiContext, res, args)

/**
 * Perform translation on a string
 *
 * @param res ID of the string
 * @param args Optional list of string arguments, used for dynamic texts
 */
fun View.formatString(uiContext: UIContext?, @StringRes res: Int, vararg args: String): String =
    findAndParseString(context, uiContext, res, args)

/**
 * Perform translation on a string
 *
 * @param res ID of the string
 * @param args Optional list of string arguments, used for dynamic texts
 */
fun DefaultUIFragment<out BaseViewModel>.formatString(@StringRes res: Int, vararg args: String): String =
    findAndParseString((this as Fragment).requireContext(), viewModel.uiContext, res, args)

/**
 * Perform translation on a string
 *
 * @param res ID of the string
 * @param args Optional list of string arguments, used for dynamic texts
 */
fun TSViewModel<*>.formatString(@StringRes res: Int, vararg args: String): String =
    findAndParseString(app, uiContext, res, args)

/**
 * Perform translation on a string
 *
 * @param res ID of the string
 * @param args Optional list of string arguments, used for dynamic texts
 */
fun TSJourneyAction.formatString(@StringRes res: Int, vararg args: String): String =
    findAndParseString(app, uiContext, res, args)

/**
 * Perform translation on a string
 *
 * @param key Key of the string
 * @param args Optional list of string arguments, used for dynamic texts
 */
fun Context.formatString(uiContext: UIContext?, key: String, vararg args: String): String =
    findAndParseString(this, uiContext, key, args)

/**
 * Perform translation on a string
 *
 * @param key Key of the string
 * @param args Optional list of string arguments, used for dynamic texts
 */
fun View.formatString(uiContext: UIContext?, key: String, vararg args: String): String =
    findAndParseString(context, uiContext, key, args)

/**
 * Perform translation on a string
 *
 * @param key Key of the string
 * @param args Optional list of string arguments, used for dynamic texts
 */
fun DefaultUIFragment<out BaseViewModel>.formatString(key: String, vararg args: String): String =
    findAndParseString((this as Fragment).requireContext(), viewModel.uiContext, key, args)

/**
 * Perform translation on a string
 *
 * @param key Key of the string
 * @param args Optional list of string arguments, used for dynamic texts
 */
fun TSViewModel<*>.formatString(key: String, vararg args: String): String =
    findAndParseString(app, uiContext, key, args)

/**
 * Perform translation on a string
 *
 * @param key Key of the string
 * @param args Optional list of string arguments, used for dynamic texts
 */
fun TSJourneyAction.formatString(key: String, vararg args: String): String =
    findAndParseString(app, uiContext, key, args)
