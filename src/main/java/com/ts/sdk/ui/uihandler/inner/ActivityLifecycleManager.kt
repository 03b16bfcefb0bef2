/*
 * Watches activity lifecycle events across the application and hands over the one activity class
 * it was built for. The paused, started, created, save-state and destroyed callbacks log the
 * event, while resumed and stopped do nothing. Only onActivityCreated acts, passing an activity
 * whose class name matches className to the holder's screenAdded.
 */
package com.ts.sdk.ui.uihandler.inner

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import timber.log.Timber

internal class ActivityLifecycleManager<TSActivity : AppCompatActivity>(private val className: String, private val holder: UIHandlerScreenManager<TSActivity>) :
    Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {
        Timber.d("onActivityPaused ${activity.javaClass.simpleName}")
    }

    public override fun onActivityStarted(activity: Activity) {
        Timber.d("onActivityStarted ${activity.javaClass.simpleName}")
    }

    public override fun onActivityResumed(activity: Activity?) {
    }

    @SuppressWarnings("unchecked")
    public override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Timber.d("onActivityCreated ${activity.javaClass.simpleName}")
        // Compares the exact runtime class name, so a subclass of the target activity does not
        // match; the cast below relies on className naming a TSActivity type.
        if (activity.javaClass.name == className) {
            holder.screenAdded(activity as TSActivity)
        }
    }

    public override fun onActivityStopped(activity: Activity?) {
    }

    public override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        Timber.d("onActivitySaveInstanceState ${activity.javaClass.simpleName}")
    }

    public override fun onActivityDestroyed(activity: Activity) {
        Timber.d("onActivityDestroyed ${activity.javaClass.simpleName}")
    }
}
