/*
 * Binds fragment transactions to a listener passed in at construction, returned for every
 * clientContext; adding a screen also watches activity lifecycle for that activity's own class,
 * and removing one clears all fragments through the listener.
 */
package com.ts.sdk.ui.uihandler.inner

import androidx.appcompat.app.AppCompatActivity
import com.ts.sdk.ui.uihandler.DefaultUIHandlerFragmentTransactionListener

/**
 * In this case the `FragmentTransactionListener` is provided through the constructor.
 */
internal class UIHandlerFragmentsManager(internal val listener: DefaultUIHandlerFragmentTransactionListener) : UIHandlerScreenManager<AppCompatActivity>() {

    override fun findFragmentTransactionListener(clientContext: Map<String, Any?>): DefaultUIHandlerFragmentTransactionListener {
        return listener
    }

    override fun screenAdded(currentActivity: AppCompatActivity) {
        super.screenAdded(currentActivity)
        // The class name comes from the added activity, so the lifecycle manager tracks that same
        // activity type.
        createActivityListener(currentActivity.javaClass.canonicalName)
    }

    override fun screenRemoved() {
        super.screenRemoved()

        listener.requestRemoveAllFragments()
    }
}
