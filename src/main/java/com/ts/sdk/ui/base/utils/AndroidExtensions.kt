/*
 * Collects the Android helper extensions the SDK's UI code relies on: resource and density
 * conversions, reflection lookups of the foreground activity and the engine's application, delayed
 * posting, keyboard control, dialogs, date and number formatting, null-combining helpers,
 * permission handling, geocoding, map icons, bitmap loading and country codes. Every dialog
 * builder inflates the same ts_view_dialog layout and wires its two buttons so each runs its
 * callback first and dismisses after; the StyleBundle variants also apply "popup" styles through
 * uiContext. The permission pair must be used together: requestPermission sends the request under
 * a fixed code, and the fragment must forward its result to requestPermissionResult, which reacts
 * only to that code. The reflection and network helpers catch their exceptions and return null.
 */
package com.ts.sdk.ui.base.utils

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Geocoder
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import com.google.maps.android.ui.IconGenerator
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToText
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.tintColorHex
import java.net.HttpURLConnection
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import timber.log.Timber

/**
 * Request code shared by requestPermission and requestPermissionResult; a permission result
 * carrying any other code is ignored and reported as not granted.
 */
private const val ARG_PERMISSION_REQUEST_CODE = 532

/**
 * Extension for casting type
 */
private inline fun <reified T : Any> Any?.cast() = this as T


/**
 * Gets size in pixel from dimension file according to the screen density ratio
 */
fun Context?.getDimen(@DimenRes size: Int) = this!!.resources.getDimension(size).toInt()

/**
 * Gets size in pixel from dp according to the screen density ratio
 */
fun Context.dpToPx(dp: Int): Int {
    // The float product is truncated toward zero, not rounded: 16 dp at density 2.75 gives 44.0
    // and so 44, while 3 dp at density 1.5 gives 4.5 and so 4.
    return (dp * resources.displayMetrics.density).toInt()
}

/**
 * Gets size in pixel from dimension file according to the screen density ratio
 */
fun Fragment.getDimen(@DimenRes size: Int) = requireActivity().resources.getDimension(size).toInt()

/**
 * Gets size in pixel from dimension file according to the screen density ratio
 */
fun Activity.getDimen(@DimenRes size: Int) = resources.getDimension(size).toInt()

/**
 * Retrieves the current running [AppCompatActivity] if it is of type [thisActivity] and at least in [state]
 */
fun Any?.getThisActivityInState(
    thisActivity: Class<out AppCompatActivity>,
    state: Lifecycle.State,
): AppCompatActivity? = getRunningActivity().let { activity ->
    Timber.d("getThisActivityInState: current activity is $activity")
    // Matches only the exact class, so a subclass of thisActivity does not qualify; when no
    // activity is found, null never equals the class and null is returned.
    if (activity?.javaClass == thisActivity) {
        val currentState = activity.lifecycle.currentState
        Timber.d("getThisActivityInState: current activity is $activity with state $currentState")
        // States are ordered DESTROYED < INITIALIZED < CREATED < STARTED < RESUMED, so asking for
        // STARTED accepts an activity that is STARTED or RESUMED.
        if (currentState.isAtLeast(state)) {
            activity
        } else {
            null
        }
    } else {
        null
    }
}

/**
 * Gets you the current [Activity]
 */
fun Any?.getRunningActivity(): AppCompatActivity? = try {
    // Reads hidden framework fields by reflection; a missing class, method or field, or any other
    // failure, ends in the catch below and yields null.
    val activityThreadClass = Class.forName("android.app.ActivityThread")
    val activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null)
    val activitiesField = activityThreadClass.getDeclaredField("mActivities")
    activitiesField.isAccessible = true
    // Each value of this map is one activity record, and its class is inspected field by field
    // below.
    val activities = activitiesField.get(activityThread) as Map<*, *>
    // Returns the activity of the first record whose paused flag is false; if several are
    // unpaused, the map's iteration order decides which one wins.
    activities.values.firstNotNullOfOrNull { activityRecord ->
        val activityRecordClass = activityRecord?.javaClass ?: return@firstNotNullOfOrNull null
        val pausedField = activityRecordClass.getDeclaredField("paused")
        pausedField.isAccessible = true
        if (!pausedField.getBoolean(activityRecord)) {
            val activityField = activityRecordClass.getDeclaredField("activity")
            activityField.isAccessible = true
            // If the unpaused activity is not an AppCompatActivity the cast throws, and the outer
            // catch makes the whole call return null instead of moving on to the next record.
            activityField.get(activityRecord) as AppCompatActivity
        } else {
            null
        }
    }
} catch (e: Exception) {
    Timber.e("Failed to find activity. error: ${e.message}")
    null
}

/**
 * Gets the [Application] held by the SDK engine
 */
fun Any?.getApplication(): Application? = try {
    val tEngineClass = Class.forName("com.ts.mobile.tarsus.TarsusEngine")
    val contextField = tEngineClass.getDeclaredField("context")
    contextField.isAccessible = true
    // The Class object is passed as receiver, which reflection ignores for a static field; for an
    // instance field the read throws and the catch returns null.
    val application = contextField.get(tEngineClass) as Application
    contextField.isAccessible = false
    application
} catch (e: Exception) {
    Timber.e("Failed to find application. error: ${e.message}")
    null
}


/**
 * Delays the runnable by the given milliseconds, using the view's handler when available
 */
fun Runnable.delayUI(v: View?, delayMills: Long = 200L) {
    // Falls back only when the view or its handler is null, for example when the view is not
    // attached; a false result from postDelayed still counts as handled and triggers no fallback.
    v?.handler?.run {
        postDelayed(this@delayUI, delayMills)
    } ?: delayUI(delayMills)
}

/**
 * Delays the runnable by the given milliseconds
 */
fun Runnable.delayUI(delayMills: Long = 200L) {
    // A Handler built without arguments binds to the calling thread's Looper, so this must run on
    // a thread that has one, such as the main thread.
    Handler().postDelayed(this, delayMills)
}

/**
 * Decodes a base64-encoded image and sets it on this view
 */
fun ImageView.base64ToBitmap(encodedImage: String): Bitmap? {
    // Malformed base64 throws from decode and reaches the caller; bytes that are not an image make
    // decodeByteArray return null, which leaves the view untouched.
    val decodeString: ByteArray = Base64.decode(encodedImage, Base64.DEFAULT)
    val decodedBitmap: Bitmap? = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.size)
    decodedBitmap?.run {
        setImageBitmap(decodedBitmap)
    }
    return decodedBitmap
}

/**
 * Shows keyboard
 */
fun Activity.showKeyboard(view: View? = currentFocus,
                          withDelay: Boolean = false) {
    // With no view, including the default case where nothing holds focus, the call does nothing.
    view?.let {
        val inputMethodManager = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (withDelay) {
            // The delayed branch runs the same two steps 100 ms later on the view's message queue;
            // focus is requested first so the soft input targets this view.
            it.postDelayed({
                               it.requestFocus()
                               inputMethodManager.showSoftInput(it, 0)
                           }, 100L)
        } else {
            it.requestFocus()
            inputMethodManager.showSoftInput(it, 0)
        }
    }
}

/**
 * Closes keyboard
 */
fun Fragment.closeKeyboard(v: View? = view) {
    v?.let {
        try {
            // When the fragment has no activity, casting null to InputMethodManager throws, and
            // the catch below only logs it.
            val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the view's window token, so the view must be attached for the keyboard to
            // close.
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        } catch (e: Exception) {
            Timber.e("Fragment.closeKeyboard() error: ${e.message}")
        }
    }
}

/**
 * Creates dialog with option to cancel
 */
fun Context.createCancelableDialog(
    title: String,
    message: String,
    cta: String? = null,
    onClickCTA: (Dialog) -> Unit,
    onClickCancel: (Dialog) -> Unit,
): AlertDialog {
    // Inflated without a parent because the builder supplies the window; every dialog in this file
    // is built from this same layout.
    val dialogView = LayoutInflater.from(this).inflate(com.ts.sdk.ui.R.layout.ts_view_dialog, null, false)

    return AlertDialog
        .Builder(this)
        .setView(dialogView)
        .run {
            // The dialog is created before the buttons are wired so the click listeners can
            // capture it; each callback runs while the dialog is still showing and is dismissed
            // after.
            val dialog = create()

            with(dialogView) {
                findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_tv_title).apply {
                    text = title
                }
                findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_tv_message).apply {
                    text = message
                }
                // The default button acts as cancel and keeps the label set in the layout, since
                // nothing here sets its text.
                findViewById<Button>(com.ts.sdk.ui.R.id.ts_view_btn_default_cta).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        onClickCancel(dialog)
                        dialog.dismiss()
                    }
                }
                // When cta is null, the second button is not touched and keeps whatever visibility
                // and text the layout gives it.
                if (cta != null) {
                    findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_btn_second_cta).apply {
                        visibility = View.VISIBLE
                        text = cta
                        setOnClickListener {
                            onClickCTA(dialog)
                            dialog.dismiss()
                        }
                    }
                }
            }
            // The dialog is returned without being shown; the caller must call show().
            dialog
        }
}

/**
 * Creates and shows dialog with option to cancel
 */
fun Context.showCancelableDialog(
    title: String,
    message: String,
    cta: String? = null,
    onClickCTA: (Dialog) -> Unit,
    onClickCancel: (Dialog) -> Unit = {},
) = LayoutInflater.from(this).inflate(com.ts.sdk.ui.R.layout.ts_view_dialog, null, false).let{ view ->
    AlertDialog.Builder(this).setView(view).run {
        // Same wiring as createCancelableDialog above, except the dialog is shown here; because of
        // also, the expression still evaluates to the dialog.
        create().also { dialog ->
            view.run {
                findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_tv_title).apply {
                    text = title
                }
                findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_tv_message).apply {
                    text = message
                }
                findViewById<Button>(com.ts.sdk.ui.R.id.ts_view_btn_default_cta).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        onClickCancel(dialog)
                        dialog.dismiss()
                    }
                }
                if (cta != null) {
                    findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_btn_second_cta).apply {
                        visibility = View.VISIBLE
                        text = cta
                        setOnClickListener {
                            onClickCTA(dialog)
                            dialog.dismiss()
                        }
                    }
                }
            }
            dialog.show()
        }
    }
}

/**
 * Creates styled dialog with option to cancel
 */
fun StyleBundle.createCancelableDialog(
    context: Context,
    title: String,
    message: String,
    cta: String? = null,
    onClickCTA: (Dialog) -> Unit,
    onClickCancel: (Dialog) -> Unit = {}
) = LayoutInflater.from(context).inflate(com.ts.sdk.ui.R.layout.ts_view_dialog, null, false).let{ view ->
    AlertDialog.Builder(context).setView(view).run {
        // Styled variant that takes a cancel callback; it differs from the cancelCta overload
        // below only in the parameter types, which decide the call.
        create().also { dialog ->
            view.run {
                val titleTextView = findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_tv_title).apply {
                    text = title
                }
                val messageTextView = findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_tv_message).apply {
                    text = message
                }
                // One popup attribute set built from this bundle; copyWithTags derives the title,
                // description and button variants from it, and copy() gives the untagged one used
                // for the background.
                val style = UIStyleAttributes(this@createCancelableDialog, "popup")
                uiContext.applyStyleToText(style.copyWithTags("title"), titleTextView)
                uiContext.applyStyleToText(style.copyWithTags("description"), messageTextView)
                // Inside view.run the receiver is the inflated root view, so the background colour
                // goes on the dialog content, not the window.
                setBackgroundColor(uiContext.getStyle(style.copy()).backgroundColorHex)
                val ctaStyle = uiContext.getStyle(style.copyWithTags("button"))
                // The default button is styled by applyStyleToButtons with the untagged style,
                // while the second button only takes the tint colour of the "button" style.
                findViewById<Button>(com.ts.sdk.ui.R.id.ts_view_btn_default_cta).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        onClickCancel(dialog)
                        dialog.dismiss()
                    }
                }.also { uiContext.applyStyleToButtons(style, it) }
                // With a null cta the second button stays as the layout defines it and receives no
                // style.
                if (cta != null) {
                    findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_btn_second_cta).apply {
                        setTextColor(ctaStyle.tintColorHex)
                        visibility = View.VISIBLE
                        text = cta
                        setOnClickListener {
                            onClickCTA(dialog)
                            dialog.dismiss()
                        }
                    }
                }
            }
        }
    }
}

/**
 * Creates styled dialog with a cancel button that only dismisses
 */
fun StyleBundle.createCancelableDialog(
    context: Context,
    title: String,
    message: String,
    cancelCta: String,
    cta: String? = null,
    onClickCTA: (Dialog) -> Unit
) = LayoutInflater.from(context).inflate(com.ts.sdk.ui.R.layout.ts_view_dialog, null, false).let{ view ->
    AlertDialog.Builder(context).setView(view).run {
        // In this variant the default button gets the cancelCta label and only dismisses; there is
        // no cancel callback.
        create().also { dialog ->
            view.run {
                val titleTextView = findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_tv_title).apply {
                    text = title
                }
                val messageTextView = findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_tv_message).apply {
                    text = message
                }
                val style = UIStyleAttributes(this@createCancelableDialog, "popup")
                uiContext.applyStyleToText(style.copyWithTags("title"), titleTextView)
                uiContext.applyStyleToText(style.copyWithTags("description"), messageTextView)
                setBackgroundColor(uiContext.getStyle(style.copy()).backgroundColorHex)
                // The "button" style's tint colours the text of both buttons here, unlike the
                // overload above, which styles the default button with applyStyleToButtons.
                val ctaStyle = uiContext.getStyle(style.copyWithTags("button"))
                findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_btn_default_cta).apply {
                    text = cancelCta
                    setTextColor(ctaStyle.tintColorHex)
                    visibility = View.VISIBLE
                    setOnClickListener {
                        dialog.dismiss()
                    }
                }
                titleTextView.text = title
                messageTextView.text = message
                if (cta != null) {
                    findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_btn_second_cta).apply {
                        text = cta
                        setTextColor(ctaStyle.tintColorHex)
                        visibility = View.VISIBLE
                        setOnClickListener {
                            onClickCTA(dialog)
                            dialog.dismiss()
                        }
                    }
                }
            }
        }
    }
}

/**
 * Creates and shows styled dialog with a cancel button that only dismisses
 */
fun StyleBundle.showCancelableDialog(
    context: Context,
    title: String,
    message: String,
    cancelCta: String,
    cta: String? = null,
    onClickCTA: (Dialog) -> Unit
) = LayoutInflater.from(context).inflate(com.ts.sdk.ui.R.layout.ts_view_dialog, null, false).let{ view ->
    AlertDialog.Builder(context).setView(view).run {
        // Same wiring as the cancelCta overload of createCancelableDialog; the only difference is
        // the show() call at the end.
        create().also { dialog ->
            view.run {
                val titleTextView = findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_tv_title).apply {
                    text = title
                }
                val messageTextView = findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_tv_message).apply {
                    text = message
                }
                val style = UIStyleAttributes(this@showCancelableDialog, "popup")
                uiContext.applyStyleToText(style.copyWithTags("title"), titleTextView)
                uiContext.applyStyleToText(style.copyWithTags("description"), messageTextView)
                setBackgroundColor(uiContext.getStyle(style.copy()).backgroundColorHex)
                val ctaStyle = uiContext.getStyle(style.copyWithTags("button"))
                findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_btn_default_cta).apply {
                    text = cancelCta
                    setTextColor(ctaStyle.tintColorHex)
                    visibility = View.VISIBLE
                    setOnClickListener {
                        dialog.dismiss()
                    }
                }
                titleTextView.text = title
                messageTextView.text = message
                if (cta != null) {
                    findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_btn_second_cta).apply {
                        text = cta
                        setTextColor(ctaStyle.tintColorHex)
                        visibility = View.VISIBLE
                        setOnClickListener {
                            onClickCTA(dialog)
                            dialog.dismiss()
                        }
                    }
                }
            }
            // Shown as soon as it is wired; the expression still evaluates to the dialog.
            dialog.show()
        }
    }
}

/**
 * Creates and shows styled dialog with option to cancel
 */
fun StyleBundle.showCancelableDialog(
    context: Context,
    title: String,
    message: String,
    cta: String? = null,
    onClickCTA: (Dialog) -> Unit,
    onClickCancel: (Dialog) -> Unit,
) = LayoutInflater.from(context).inflate(com.ts.sdk.ui.R.layout.ts_view_dialog, null, false).let{ view ->
    AlertDialog.Builder(context).setView(view).run {
        // Like the first styled overload, but onClickCancel has no default, so callers must pass
        // it.
        create().also { dialog ->
            view.run {
                val titleTextView = findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_tv_title).apply {
                    text = title
                }
                val messageTextView = findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_tv_message).apply {
                    text = message
                }
                val style = UIStyleAttributes(this@showCancelableDialog, "popup")
                uiContext.applyStyleToText(style.copyWithTags("title"), titleTextView)
                uiContext.applyStyleToText(style.copyWithTags("description"), messageTextView)
                setBackgroundColor(uiContext.getStyle(style.copy()).backgroundColorHex)
                val ctaStyle = uiContext.getStyle(style.copyWithTags("button"))
                findViewById<Button>(com.ts.sdk.ui.R.id.ts_view_btn_default_cta).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        onClickCancel(dialog)
                        dialog.dismiss()
                    }
                }.also { uiContext.applyStyleToButtons(style, it) }
                if (cta != null) {
                    findViewById<TextView>(com.ts.sdk.ui.R.id.ts_view_btn_second_cta).apply {
                        setTextColor(ctaStyle.tintColorHex)
                        visibility = View.VISIBLE
                        text = cta
                        setOnClickListener {
                            onClickCTA(dialog)
                            dialog.dismiss()
                        }
                    }
                }
            }
            // Shown right away; the returned dialog can still be dismissed by the caller.
            dialog.show()
        }
    }
}

/**
 * Formats only the date part in the long style of the device locale, with the month spelled out.
 */
fun Calendar.calendarName(): String {
    return DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(time)
}

fun Calendar.calendarNameWithTime(): String {
    // "hh" is the 12-hour clock from 01 to 12 and "a" the AM/PM marker, so 14:05 becomes "02:05
    // PM" in an English locale; the pattern uses the default locale.
    val timeFormat = SimpleDateFormat("hh:mm a")
    val formattedTime = timeFormat.format(time)
    return "${calendarName()} $formattedTime"
}

fun Calendar.shortCalendarName(): String {
    // The short style gives a compact numeric date whose field order follows the device locale.
    return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(time)
}

fun Int.secondsToTime(): String {
    // Hours are not split out: 125 gives 2 and 5, so "2:05", and 3600 gives "60:00".
    val minutes = this / 60
    val seconds = this % 60
    return String.format("%d:%02d", minutes, seconds)
}

/**
 * Runs block only when both values are non-null and returns its result; otherwise null, so null
 * may also mean that block itself returned null.
 */
fun <T1, T2, R> T1?.lett(p2: T2?, block: (T1, T2) -> R): R? =
    this?.let { t1 ->
        p2?.let { t2 ->
            block(t1, t2)
        }
    }

/**
 * Same nesting for three values: any null among them skips block and yields null.
 */
fun <T1, T2, T3, R> T1?.lett(p2: T2?, p3: T3?, block: (T1, T2, T3) -> R): R? =
    this?.let { t1 ->
        p2?.let { t2 ->
            p3?.let { t3 ->
                block(t1, t2, t3)
            }
        }
    }

/**
 * Four-value form; block sees all four values as non-null types.
 */
fun <T1, T2, T3, T4, R> T1?.lett(p2: T2?, p3: T3?, p4: T4?, block: (T1, T2, T3, T4) -> R): R? =
    this?.let { t1 ->
        p2?.let { t2 ->
            p3?.let { t3 ->
                p4?.let { t4 ->
                    block(t1, t2, t3, t4)
                }
            }
        }
    }

/**
 * Collects the receiver, then the varargs in order: "a".lett("b") { it } gives [a, b], and
 * "a".lett("b", null) returns null without calling block.
 */
fun <R> String?.lett(vararg vals: String?, block: (List<String>) -> R): R? {
    return this?.let { t1 ->
        val ts = mutableListOf(t1)
        for (i in vals) {
            if (i == null)
                return null
            else
                ts.add(i)
        }
        block(ts)
    }
}

/**
 * The receiver is ignored and only ps is checked; an empty ps passes, so block gets an empty list.
 */
fun <T, R> Any?.letVararg(vararg ps: T, block: (List<T?>) -> R): R? {
    val ts: MutableList<T?> = mutableListOf()
    for (thing in ps) {
        if (thing == null)
            return null
        else
            ts.add(thing)
    }

    return block(ts)
}

/**
 * When extending this, please remember to override [TSFragment.onRequestPermissionsResult] and
 * add this: requestPermissionResult(requestCode, grantResults)
 *
 * @return true is permission granted
 */
fun Fragment.requestPermission(permission: String): Boolean {
    // Returns true right away when the permission is already granted; otherwise it starts the
    // system request and returns false, and the outcome arrives later through
    // onRequestPermissionsResult.
    return if (ContextCompat.checkSelfPermission(
            requireActivity(),
            permission
        ) != PackageManager.PERMISSION_GRANTED
    ) {

        requestPermissions(arrayOf(permission), ARG_PERMISSION_REQUEST_CODE)
        Timber.i("showCodeFormatView() Requesting camera permission")
        false
    } else true
}

/**
 * Handles the permission result, formatting the failure intro from a string resource
 */
fun TSFragment<out BaseViewModel>.requestPermissionResult(
    requestCode: Int,
    grantResults: IntArray,
    @StringRes failureIntroRes: Int,
): Boolean {
    // Turns the resource into text with formatString and hands it to the String overload below.
    return requestPermissionResult(requestCode, grantResults, formatString(failureIntroRes))
}

/**
 * Handles the permission result; on denial shows a snackbar that cancels the flow
 *
 * @return true if permission granted
 */
fun TSFragment<out BaseViewModel>.requestPermissionResult(
    requestCode: Int,
    grantResults: IntArray,
    failureIntro: String,
): Boolean {
    // Any other request code returns false with no side effect, so results of unrelated requests
    // pass through untouched.
    return if (requestCode == ARG_PERMISSION_REQUEST_CODE) {
        Timber.i("onRequestPermissionsResult() request for camera returned. result: %s",
            grantResults.toString())
        // Only the first result is read, matching the single permission that requestPermission
        // asks for. An interrupted request has no result and counts as a denial.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            true

        } else {
            // Needs the fragment's view, which is non-null only between onCreateView and
            // onDestroyView; without it the !! throws.
            Snackbar.make((this as Fragment).view!!,
                com.ts.sdk.ui.R.string.ts_authenticator_otp_error_qr_permission,
                Snackbar.LENGTH_LONG).addCallback(object : Snackbar.Callback() {
                // onDismissed runs for every dismissal, whether timeout, swipe or the action tap,
                // so the flow is cancelled in each case; after an action tap both this and the
                // action handler call provideCancel.
                override fun onDismissed(
                    transientBottomBar: Snackbar?,
                    event: Int,
                ) {
                    this@requestPermissionResult.viewModel.provideCancel()
                }

            }).setAction(com.ts.sdk.ui.R.string.ts_gen_cancel) {
                this@requestPermissionResult.viewModel.provideCancel()
            }.show()

            false
        }
    } else false
}

/**
 * Converts latitude and longitude to location
 */
fun Context.getAddress(
    latitude: Double,
    longitude: Double,
): String? =
    try {
        // getFromLocation does a blocking lookup on the calling thread; any failure, including a
        // null result, reaches the catch and gives null.
        val geocoder = Geocoder(this, Locale.getDefault())
        val addresses: List<Address> = geocoder.getFromLocation(
            latitude, longitude,
            1) as List<Address>
        // An empty result list throws here, and the catch turns that into null.
        val address: Address = addresses[0]
        // For example, "10" and "Main St" with locality "Springfield" give "10 Main
        // St\nSpringfield". When both street parts are null, street is "", so the result starts with
        // the newline.
        val street: String = listOfNotNull(address.subThoroughfare, address.thoroughfare).joinToString(" ")
        // A null locality drops the second line, leaving only the street text.
        listOfNotNull(street, address.locality).joinToString(
            "\n")
    } catch (e: Exception) {
        Timber.e(e, "could not get location.")
        null
    }

/**
 * Loads a drawable resource; null when it can't be loaded.
 */
fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/**
 * Creates a map marker icon showing the given address
 */
fun Context.getMapIcon(address: String): Bitmap? =
    IconGenerator(this).also {
        // makeIcon draws the address text on the marker drawable and returns the result as a
        // bitmap.
        it.setBackground(getDrawableCompat(com.ts.sdk.ui.R.drawable.ts_drawable_map_marker))
    }.makeIcon(address)

/**
 * Looks up a drawable resource id by name
 */
fun Context.getIconFromResource(imageName: String?): Int? =
    try {
        // A name that matches no drawable returns 0, not null; null comes only from an exception,
        // so callers must check for both.
        resources.getIdentifier(imageName, "drawable", packageName)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * Downloads and decodes a bitmap from the given URL
 */
fun getBitmapFromURL(src: String?): Bitmap? =
    try {
        // A null or malformed src throws here and the call returns null; the download is blocking
        // and runs on the calling thread.
        val url = URL(src)
        val connection = url.openConnection() as HttpURLConnection
        connection.doInput = true
        connection.connect()
        // use closes the stream after decoding; data that is not an image makes decodeStream
        // return null.
        connection.inputStream.use { input -> BitmapFactory.decodeStream(input) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * Get Device country code
 */
fun getDeviceCountryCode(context: Context): String? {
    var countryCode: String? = null
    // Throws if the system returns no telephony service, because the cast is not nullable.
    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // Try to get country code from TelephonyManager service
    if (tm != null) {
        // query first getSimCountryIso()
        if (tm.simCountryIso != null && tm.simCountryIso.length == 2) {
            // The SIM's country is preferred; a value that is not exactly two characters long,
            // such as an empty string, falls through to the network country.
            countryCode = tm.simCountryIso
        } else if (tm.networkCountryIso != null && tm.networkCountryIso.length == 2) { // if sim country not available then query getNetworkCountryIso()
            countryCode = tm.networkCountryIso
        }
    }
    // Null when neither source gives a two-character code.
    return countryCode
}
