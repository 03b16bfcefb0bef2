/*
 * Holds the state shared by screen managers: the current activity, a fragment lifecycle observer
 * on its fragment manager and an activity lifecycle observer registered on the Application.
 * Subclasses call screenAdded when an activity appears and screenRemoved when it goes, with
 * createActivityListener and removeActivityListener paired around lifecycleManager.
 */
package com.ts.sdk.ui.uihandler.inner

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.ts.sdk.ui.base.DIProvider
import com.ts.sdk.ui.uihandler.DefaultUIHandlerFragmentTransactionListener
import timber.log.Timber

internal abstract class UIHandlerScreenManager<TSActivity : AppCompatActivity> {

    protected lateinit var fragmentLifecycleManager: FragmentLifecycleManager
    protected var lifecycleManager: ActivityLifecycleManager<TSActivity>? = null
    protected var providedActivity: TSActivity? = null
    /**
     * Requested from the DI injector on first use, not when the manager is built.
     */
    protected val app: Application by lazy { DIProvider.injector.requestOrCreateInstance(Application::class.java) }

    abstract fun findFragmentTransactionListener(clientContext: Map<String, Any?>): DefaultUIHandlerFragmentTransactionListener

    open fun screenAdded(currentActivity: TSActivity) {
        // A fresh observer for each screen; since the field is lateinit, reading it before the
        // first screenAdded throws.
        fragmentLifecycleManager  = FragmentLifecycleManager()
        providedActivity = currentActivity
        currentActivity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleManager, true)
    }

    open fun screenRemoved() {
        Timber.i("UIHandlerScreenManager#unregisterActivity() unregistered activity ${providedActivity?.javaClass?.canonicalName ?: "activityNull"}")

        providedActivity?.let { ScreensBuilder.deinitViewModels(it) }
        removeActivityListener()
    }

    protected fun createActivityListener(className: String) {
        ActivityLifecycleManager<TSActivity>(className, this).also {
            app.registerActivityLifecycleCallbacks(it)
            lifecycleManager = it
        }
    }

    /**
     * lifecycleManager stays null until createActivityListener has run.
     */
    protected fun removeActivityListener() {
        app.unregisterActivityLifecycleCallbacks(lifecycleManager)
    }
}
