package com.ts.test

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.InputOrControlResponse
import com.ts.mobile.sdk.PasswordInput
import com.ts.mobile.sdk.PinInput
import com.ts.mobile.sdk.TransmitSDKXm
import com.ts.mobile.sdk.UIAuthenticatorSession
import com.ts.mobile.sdk.UIHandler
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.uihandler.DefaultUIHandlerActivity
import com.ts.sdk.ui.uihandler.DefaultUIHandlerHostingContext
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * Runs DefaultUIHandler screens from the SDK (TestSdk) as an app does: the client context presents
 * them in DefaultUIHandlerActivity, which is launched when the UI handler starts it; the test then
 * acts on the views of that activity and its dialogs.
 */
object UiJobs {
    val app: Application get() = RuntimeEnvironment.getApplication()

    private var activity: Activity? = null
    private var controller: ActivityController<DefaultUIHandlerActivity>? = null

    /** Intents of other activities the flows started. */
    val started = mutableListOf<Intent>()

    /** A UI handler that types [pin] into PIN sessions and [PASSWORD] into password sessions. */
    val stub: UIHandler = proxy(UIHandler::class.java) { method, _ ->
        val input = when (method) {
            "createPinAuthSession" -> PinInput.create(pin)
            "createPasswordAuthSession" -> PasswordInput.create(PASSWORD)
            "shouldIncludeDisabledAuthenticatorsInMenu" -> return@proxy false
            else -> return@proxy null
        }
        proxy(UIAuthenticatorSession::class.java) { m, _ ->
            if (m == "promiseInput") PromiseFuture<Any, Void>().apply {
                complete(InputOrControlResponse.createInputResponse(input))
            } else null
        }
    }

    /** The PIN the stub types. */
    var pin = PIN

    /**
     * The SDK with [handler]; [user], if given, is bound first with PIN [PIN] and registers the
     * authenticators [also] ("password": [PASSWORD]), typed by the stub.
     */
    fun sdk(handler: UIHandler, user: String? = null, vararg also: String): TransmitSDKXm {
        activity = null
        started.clear()
        pin = PIN
        val sdk = TestSdk.get(stub)
        if (user != null) {
            assertTrue(TestSdk.outcome(sdk.bind(user, null, null)) is AuthenticationResult)
            for (kind in also) {
                assertTrue(TestSdk.outcome(sdk.authenticate(user, kind, null, null)) is AuthenticationResult)
            }
        }
        sdk.setUiHandler(handler)
        return sdk
    }

    const val PIN = "1234"
    const val PASSWORD = "Secret1"

    /** A client context that presents the screens in DefaultUIHandlerActivity. */
    @Suppress("UNCHECKED_CAST")
    fun clientContext(): MutableMap<String, Any> =
        DefaultUIHandlerHostingContext.createClientContextForPresentingActivity(app) as MutableMap<String, Any>

    /**
     * Runs the main looper for a second (the screens post delayed steps), launching the activity
     * the UI handler asks for.
     */
    fun idle() {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(1))
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            if (intent.component?.className == DefaultUIHandlerActivity::class.java.name) {
                controller = Robolectric.buildActivity(DefaultUIHandlerActivity::class.java, intent).setup()
                activity = controller!!.get()
            } else {
                started.add(intent)
            }
            looper.idleFor(Duration.ofSeconds(1))
        }
    }

    /** Idles, then returns the outcome of [future] (its result or its error). */
    fun outcome(future: ObservableFuture<*, *>): Any? {
        idle()
        return TestSdk.outcome(future)
    }

    /** The fragments on screen, child fragments and dialog fragments included. */
    fun fragments(): List<Fragment> {
        idle()
        fun all(list: List<Fragment>): List<Fragment> =
            list.filter { it.isAdded }.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all((activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty())
    }

    /** The fragment of type [T] on screen. */
    inline fun <reified T : Fragment> fragment(): T = fragments().filterIsInstance<T>().last()

    /** The view [id] of the screen: in the dialog shown last, a dialog fragment, or the activity. */
    fun <T : View> view(id: Int): T {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<T>(id)?.let { return it }
        val views = fragments().mapNotNull { f ->
            (if (f is DialogFragment) f.dialog?.findViewById(id) else f.view?.findViewById<T>(id))
        }
        return views.lastOrNull() ?: activity!!.findViewById(id)
    }

    /** Clicks the view [id] and lets the SDK answer. */
    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /** The list [listId], laid out. */
    private fun list(listId: Int): RecyclerView = laidOut(view(listId))

    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    private fun textViews(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts the list [listId] shows. */
    fun rows(listId: Int): List<String> = textViews(list(listId)).map { it.text.toString() }

    /** The view [id] in the row of the list [listId] that shows [text]. */
    fun <T : View> rowView(listId: Int, text: String, id: Int): T {
        val list = list(listId)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> textViews(row).any { it.text.toString() == text } }.findViewById(id)
    }

    /** Clicks the row of the list [listId] that shows [text], where its click listener is. */
    fun clickRow(listId: Int, text: String) = clickRow(view<RecyclerView>(listId), text)

    fun clickRow(list: RecyclerView, text: String) {
        var row: View = textViews(laidOut(list)).firstOrNull { it.text.toString() == text }
            ?: throw AssertionError("No row shows '$text'")
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        idle()
    }

    /** Recreates the screens' activity, as a rotation does. */
    fun recreate() {
        activity = controller!!.recreate().get()
        idle()
    }

    /** The system back button. */
    fun back() {
        activity!!.onBackPressed()
        idle()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(self)
                "equals" -> self === args?.get(0)
                "toString" -> type.simpleName
                else -> answer(method.name, args)
            }
        } as T
}
