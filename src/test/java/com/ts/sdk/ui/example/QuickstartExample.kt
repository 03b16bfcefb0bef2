package com.ts.sdk.ui.example

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.SDKConnectionSettings
import com.ts.mobile.sdk.TransmitSDK
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.quickstart.QuickstartDefaultUIHandler
import com.ts.sdk.ui.uihandler.DefaultUIHandlerHostingContext
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * The UI handler library's start: a native host sets up the SDK with QuickstartDefaultUIHandler,
 * binds the user if needed, then runs the policy; the screens show in DefaultUIHandlerActivity.
 * Run it under Robolectric (UiJobs launches the activity the library starts):
 *
 *     mvn -q test -Dtest=QuickstartExample -Duser=alice -Dpolicy=pin -Dinput=1234
 *
 * Each screen is printed (fragment and texts); `input` is typed into a screen that waits for it.
 */
@RunWith(SdkTestRunner::class)
class QuickstartExample {
    private val app = RuntimeEnvironment.getApplication()
    private val input = System.getProperty("input").orEmpty()

    @Test
    fun run() {
        TransmitSDK.setApplicationContext(app)
        val sdk = TransmitSDK.getInstance()
        sdk.setConnectionSettings(SDKConnectionSettings.create("https://localhost", "example", "token", ""))
        sdk.setUiHandler(QuickstartDefaultUIHandler(app))
        sdk.installPlugin("dynamic-forms", JSONObject())
        sdk.initialize()

        val user = System.getProperty("user", "alice")
        val policy = System.getProperty("policy")?.ifEmpty { null }
        if (!sdk.isBoundForUser(user)) flow("bind $user") { sdk.bind(user, null, it) }
        if (sdk.isBoundForUser(user)) flow("authenticate $user, policy $policy") { sdk.authenticate(user, policy, null, it) }
    }

    /** Runs a flow in DefaultUIHandlerActivity until it ends or waits on a screen. */
    private fun flow(name: String, start: (Map<String, Any?>) -> PromiseFuture<AuthenticationResult, AuthenticationError>) {
        val clientContext = DefaultUIHandlerHostingContext.createClientContextForPresentingActivity(app)
        var outcome: String? = null
        start(clientContext).apply {
            addListener(DefaultUIHandlerHostingContext.removeViewsListener(clientContext))
            addListener(object : ObservableFuture.Listener<AuthenticationResult, AuthenticationError> {
                override fun onComplete(result: AuthenticationResult) {
                    outcome = "token ${result.token}"
                }

                override fun onReject(error: AuthenticationError) {
                    outcome = "error ${error.errorCode}: ${error.message}"
                }
            })
        }
        var shown = ""
        var unchanged = 0
        while (outcome == null && unchanged < 3) {
            UiJobs.idle()
            val screen = screen()
            if (screen == shown) {
                unchanged++
                continue
            }
            println("screen: $screen")
            shown = screen
            unchanged = 0
            type()
        }
        println("$name: ${outcome ?: "waiting on the screen"}")
    }

    /** The fragments on screen, each with the texts it shows. */
    private fun screen() = UiJobs.fragments().filter { it.parentFragment == null }.joinToString("; ") {
        "${it.javaClass.simpleName}: " + texts((it as? DialogFragment)?.dialog?.window?.decorView ?: it.view).joinToString(" | ")
    }

    private fun texts(view: View?): List<String> = when {
        view == null || !view.isShown || view is EditText -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Types the input key by key into the focused field, as a person does. */
    private fun type() {
        for (key in input) {
            val field = UiJobs.fragments().lastOrNull()?.view?.rootView?.findFocus() as? EditText ?: return
            field.append(key.toString())
        }
    }
}
