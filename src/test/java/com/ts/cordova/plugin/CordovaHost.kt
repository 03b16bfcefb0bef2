package com.ts.cordova.plugin

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.ts.mobile.sdk.TransmitSDK
import com.ts.test.UiJobs
import org.apache.cordova.CordovaActivity
import org.apache.cordova.CordovaBridge
import org.apache.cordova.CordovaPreferences
import org.apache.cordova.CordovaWebViewEngine
import org.apache.cordova.PluginResult
import org.apache.cordova.engine.SystemWebViewEngine
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

/**
 * The plugin in its real host under Robolectric: [HostActivity], a CordovaActivity, reads
 * res/xml/config.xml and loads its launch URL, and the host's plugin manager makes the plugin on its
 * first call. [exec] does the JavaScript side's part of `cordova.exec` as cordova.js does it in
 * polling mode: the bridge secret from the `gap_init:` prompt, CordovaBridge.jsExec per call, the
 * queued results fetched with jsRetrieveJsMessages and decoded, each delivered to its call until
 * one comes without keepCallback.
 */
class CordovaHost {
    class HostActivity : CordovaActivity() {
        val url: String get() = launchUrl
        val engine: Engine get() = appView.engine as Engine

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar)
            super.onCreate(savedInstanceState)
            loadUrl(launchUrl)
        }

        override fun makeWebViewEngine(): CordovaWebViewEngine = Engine(this, preferences)
    }

    /** The system WebView engine with its JavaScript bridge at hand. */
    class Engine(context: Context, preferences: CordovaPreferences) : SystemWebViewEngine(context, preferences) {
        val jsBridge: CordovaBridge get() = bridge
        val engineClient: CordovaWebViewEngine.Client get() = client
    }

    /** A result as the JavaScript callback gets it. */
    class Result(val status: String, val message: Any?) {
        /** The JavaScript call the plugin asks for through the rendezvous channel, if this is one. */
        val rendezvous: JSONObject? get() = (message as? JSONObject)?.takeIf { it.has("fn") }

        override fun toString(): String = rendezvous?.let { "$status rendezvous ${it.getString("fn")} ${it.get("args")}" }
            ?: "$status ${if (message is String) JSONObject.quote(message) else message}"
    }

    class Call(val action: String, val args: JSONArray) {
        val results = mutableListOf<Result>()
        internal var open = true
        val result: Result get() = results.singleOrNull() ?: throw AssertionError("$action answered $results")
    }

    val activity: HostActivity
    private val bridge: CordovaBridge
    private val secret: Int
    private val calls = mutableMapOf<String, Call>()
    private var nextCallbackId = 1

    init {
        reset()
        activity = Robolectric.buildActivity(HostActivity::class.java, Intent(UiJobs.app, HostActivity::class.java)).setup().get()
        // The page has loaded (the WebView would say so); then cordova.js opens the bridge.
        activity.engine.engineClient.onPageFinishedLoading(activity.url)
        bridge = activity.engine.jsBridge
        secret = bridge.promptOnJsPrompt(activity.url, "", "gap_init:$POLLING").toInt()
    }

    /** Calls [action] of the plugin with [args] and lets the app run until it is idle. */
    fun exec(action: String, vararg args: Any?): Call = exec(action, JSONArray(args.map { it ?: JSONObject.NULL }))

    fun exec(action: String, args: JSONArray): Call {
        val callbackId = SERVICE + nextCallbackId++
        val call = Call(action, args)
        calls[callbackId] = call
        deliver(bridge.jsExec(secret, SERVICE, action, callbackId, args.toString()))
        idle()
        return call
    }

    /**
     * Calls [action] from another thread, as the WebView's JavaScript thread does, and leaves what
     * the plugin posts to the app's thread waiting there until [idle].
     */
    fun send(action: String, vararg args: Any?): Call {
        val callbackId = SERVICE + nextCallbackId++
        val call = Call(action, JSONArray(args.map { it ?: JSONObject.NULL }))
        calls[callbackId] = call
        var messages: String? = null
        thread { messages = bridge.jsExec(secret, SERVICE, action, callbackId, call.args.toString()) }.join()
        deliver(messages)
        return call
    }

    /** Runs the app until it is idle, then takes the results the plugin sent meanwhile. */
    fun idle() {
        UiJobs.idle()
        while (true) {
            val messages = bridge.jsRetrieveJsMessages(secret, false) ?: break
            if (messages.isEmpty()) break
            deliver(messages)
        }
    }

    /** Decodes a batch of the bridge's messages: `<length> <message>` each, `*` when more wait. */
    private fun deliver(batch: String?) {
        var rest = batch ?: return
        while (rest.isNotEmpty() && rest != "*") {
            val space = rest.indexOf(' ')
            val length = rest.substring(0, space).toInt()
            message(rest.substring(space + 1, space + 1 + length))
            rest = rest.substring(space + 1 + length)
        }
    }

    /** `S|F`, keepCallback `1|0`, the status, the callback id and the payload. */
    private fun message(message: String) {
        if (message[0] != 'S' && message[0] != 'F') return
        val keepCallback = message[1] == '1'
        val space = message.indexOf(' ', 2)
        val status = message.substring(2, space).toInt()
        val nextSpace = message.indexOf(' ', space + 1)
        val call = calls[message.substring(space + 1, nextSpace)]?.takeIf { it.open } ?: return
        call.results += Result(PluginResult.Status.values()[status].name, payload(message.substring(nextSpace + 1)))
        call.open = keepCallback
    }

    private fun payload(payload: String): Any? = when (payload.firstOrNull()) {
        's' -> payload.substring(1)
        't' -> true
        'f' -> false
        'N' -> null
        'n' -> payload.substring(1).toDouble()
        else -> JSONTokener(payload).nextValue()
    }

    private var answered: ShadowActivity.PermissionsRequest? = null

    /** The permissions the plugin asks the user for, until [answerPermissions]. */
    val permissionRequest: List<String>?
        get() = shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered }?.requestedPermissions?.toList()

    /** The user answers the permission request, denying [denied]. */
    fun answerPermissions(vararg denied: String) {
        val request = shadowOf(activity).lastRequestedPermission!!
        answered = request
        val granted = request.requestedPermissions.filter { it !in denied }
        shadowOf(UiJobs.app).grantPermissions(*granted.toTypedArray())
        shadowOf(UiJobs.app).denyPermissions(*denied)
        // As the system answers: the names and results come back through dispatchActivityResult.
        val results = request.requestedPermissions.map { if (it in denied) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED }
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, android.app.Activity.RESULT_OK,
            Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results.toIntArray()))
        idle()
    }

    /** What the screen shows: the SDK's screens on top of the page, and the dialogs shown. */
    fun screen(): String {
        val parts = mutableListOf<String>()
        val fragments = UiJobs.fragments().filter { !it.requireActivity().isFinishing }
        if (fragments.isNotEmpty()) {
            parts += fragments.joinToString(" > ") { it.javaClass.simpleName } + " " +
                texts(fragments[0].requireActivity().window.decorView)
        } else {
            parts += "the page ${activity.url}"
        }
        for (dialog in ShadowDialog.getShownDialogs().filter(Dialog::isShowing)) {
            val items = (dialog as? AlertDialog)?.listView?.adapter?.let { adapter -> (0 until adapter.count).map { "${adapter.getItem(it)}" } }.orEmpty()
            parts += "dialog ${texts(dialog.window!!.decorView) + items}"
        }
        permissionRequest?.let { parts += "permission prompt $it" }
        return parts.joinToString("; ")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE || view is ListView -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Ends the host and leaves the SDK for the next test. */
    fun close() {
        activity.finish()
        reset()
    }

    companion object {
        const val SERVICE = "TransmitSDK3CordovaPlugin"
        /** cordova.js's native-to-JS bridge mode that polls for results. */
        private const val POLLING = 0

        /**
         * The SDK and the plugin keep their state in statics, shared by every test of this class
         * loader: each host starts from an SDK that was never set up, as an app does.
         */
        private fun reset() {
            for (name in listOf("s_instance", "s_appContext")) {
                TransmitSDK::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
            }
            val defaults = mapOf("initialized" to false, "initializing" to false, "progressDialog" to null,
                "lastError" to "", "process" to "", "count" to 0, "cordovaInterface" to null)
            for ((name, value) in defaults) {
                TransmitSDK3CordovaPlugin::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
            }
            UiJobs::class.java.getDeclaredField("activity").apply { isAccessible = true }.set(UiJobs, null)
        }
    }
}
