package com.ts.sdk.ui.uihandler.inner

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.uihandler.DefaultUIHandlerActivityCreationListener
import com.ts.sdk.ui.uihandler.DefaultUIHandlerFragmentTransactionListener
import timber.log.Timber

/**
 * In this case `TSActivity` provides the `FragmentTransactionListener`.
 */
internal class UIHandlerActivityManager<TSActivity>(
    internal val activityListener: DefaultUIHandlerActivityCreationListener
) : UIHandlerScreenManager<TSActivity>(),
    DefaultUIHandlerFragmentTransactionListener where TSActivity: AppCompatActivity, TSActivity: DefaultUIHandlerFragmentTransactionListener {

    private var listenerQueue = mutableMapOf<Int, Any?>()
    /**
     * Before an activity is provided, requests land on this manager and get queued; afterwards
     * they go straight to the activity.
     */
    internal val listener: DefaultUIHandlerFragmentTransactionListener get() = providedActivity ?: this@UIHandlerActivityManager
    /**
     * True from the creation request until the next screenAdded replays the queue; it stops
     * duplicate creation requests.
     */
    private var isActivityBeingCreated: Boolean = false

    override fun screenAdded(currentActivity: TSActivity) {
        super.screenAdded(currentActivity)

        Timber.d("onProvidedActivityCreated() ${currentActivity.javaClass.simpleName }.class is taking control of lifecycleManager")
        providedActivity = currentActivity
        runListenerQueue(currentActivity)
    }

    override fun findFragmentTransactionListener(clientContext: Map<String, Any?>): DefaultUIHandlerFragmentTransactionListener {
        return listener
    }

    override fun screenRemoved() {
        Timber.i("UIHandlerActivityManager#unregisterActivity() unregistered activity ${providedActivity?.javaClass?.canonicalName ?: "activityNull"}")

        super.screenRemoved()

        providedActivity?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentLifecycleManager)

        // While a new activity is pending, teardown is skipped: its callbacks (removed by super)
        // are registered again and a remove-all is queued, so it replays the queue and closes.
        if(!isActivityBeingCreated) {
            listener.requestRemoveAllFragments()
            removeActivityListener()
            providedActivity = null
        } else {
            lifecycleManager?.let { app.registerActivityLifecycleCallbacks(it) }
            listener.requestRemoveAllFragments()
        }
    }

    /**
     * Runs the action right away when an activity is present, otherwise queues it until one is created.
     */
    private fun manageListenerQueue(key: Int, action: Any?) {
        providedActivity?.let { currentActivity ->
            performActivityAction(currentActivity, key, action)
        } ?: run {
            // A remove-all request never starts an activity just to clear it; it is only queued.
            if(key != KEY_REMOVE_ALL) {
                createActivityIfNeeded()
                // A queued remove-all ends what was requested before it; it must not also clear
                // this request and the activity created for it.
                if(listenerQueue.containsKey(KEY_REMOVE_ALL)) listenerQueue.clear()
            }

            // Keyed by action type, so a second queued request of the same kind overwrites the
            // first: only the last fragment or indicator state per kind is replayed, in the
            // order of the last requests.
            listenerQueue.remove(key)
            listenerQueue[key] = action
        }
    }

    override fun requestActivityIndicator(showActivityIndicator: Boolean, uiContext: UIContext?) {
        Timber.i("requestActivityIndicator() with ts_ic_visibility_show '%s' called", showActivityIndicator)

        manageListenerQueue(KEY_SWITCH_LOADER, showActivityIndicator)
    }

    override fun requestAddDialogFragment(dialogFragment: DialogFragment) {
        Timber.i("requestAddDialogFragment() with dialogFragment '%s' called", dialogFragment.javaClass.simpleName)

        manageListenerQueue(KEY_ADD_DIALOG, dialogFragment)
    }

    override fun requestRemoveDialogFragment(dialogFragment: DialogFragment) {
        Timber.i("requestRemoveDialogFragment() with `dialogFragment: DialogFragment` '%s' called", dialogFragment.javaClass.simpleName)

        manageListenerQueue(KEY_REMOVE_DIALOG, dialogFragment)
    }

    override fun requestReplaceFragment(fragment: Fragment) {
        Timber.i("requestAddFragment() with fragment '%s' called", fragment.javaClass.simpleName)

        manageListenerQueue(KEY_REPLACE_VIEW, fragment)
    }

    override fun requestAddFragment(fragment: Fragment) {
        Timber.i("requestAddFragment() with fragment '%s' called", fragment.javaClass.simpleName)

        manageListenerQueue(KEY_ADD_VIEW, fragment)
    }

    override fun requestRemoveFragment(fragment: Fragment) {
        Timber.i("requestRemoveFragment() called for %s", fragment.javaClass.simpleName)

        manageListenerQueue(KEY_REMOVE_VIEW, fragment)
    }

    override fun requestRemoveAllFragments() {
        Timber.i("requestRemoveAllFragments() all called")

        manageListenerQueue(KEY_REMOVE_ALL, null)
    }

    private fun createActivityIfNeeded() {
        // Only one creation request is outstanding at a time; the flag is cleared in
        // runListenerQueue.
        if(isActivityBeingCreated) return

        isActivityBeingCreated = true

        activityListener.requestActivityCreationIntent().component.className.also { activity ->
            Timber.d("createActivityIfNeeded() creating activity of $activity")
            createActivityListener(activity)
        }
    }

    /**
     * Replays the actions queued while the activity was being created.
     */
    private fun runListenerQueue(fragmentListener: DefaultUIHandlerFragmentTransactionListener) {
        // Replays only on the screenAdded that answers a creation request; any other screenAdded
        // leaves the queue untouched.
        if(!isActivityBeingCreated) return
        isActivityBeingCreated = false

        // The map iterates in insertion order, so replay runs the requests in the order they
        // came in.
        Timber.d("runListenerQueue() with queue of ${listenerQueue.size}")

        listenerQueue.forEach { (key, value) ->
            performActivityAction(fragmentListener, key, value)
        }

        // A fresh map ensures nothing queued is replayed a second time.
        listenerQueue = mutableMapOf()
    }

    /**
     * Each key is only ever stored with the value type its request method passes, so the casts
     * below hold; a mismatched pair would throw ClassCastException.
     */
    private fun performActivityAction(fragmentListener: DefaultUIHandlerFragmentTransactionListener, key: Int, value: Any?) {
        when(key) {
            KEY_REPLACE_VIEW -> {
                value as Fragment
                fragmentListener.requestReplaceFragment(value)
            }
            KEY_REMOVE_VIEW -> {
                value as Fragment
                fragmentListener.requestRemoveFragment(value)
            }
            KEY_ADD_VIEW -> {
                value as Fragment
                fragmentListener.requestAddFragment(value)
            }

            KEY_REMOVE_DIALOG -> {
                value as DialogFragment
                fragmentListener.requestRemoveDialogFragment(value)
            }
            KEY_ADD_DIALOG -> {
                value as DialogFragment
                fragmentListener.requestAddDialogFragment(value)
            }

            KEY_REMOVE_ALL -> {
                fragmentListener.requestRemoveAllFragments()
                providedActivity?.also {
                    // Tear down the screen if an activity is still attached.
                    screenRemoved()
                }
            }
            KEY_SWITCH_LOADER -> {
                value as Boolean
                fragmentListener.requestActivityIndicator(value, null)
            }
        }
    }


    companion object {
        private const val KEY_REPLACE_VIEW = 9

        private const val KEY_REMOVE_VIEW = 10
        private const val KEY_ADD_VIEW = 11

        private const val KEY_REMOVE_DIALOG = 20
        private const val KEY_ADD_DIALOG = 21

        private const val KEY_SWITCH_LOADER = 100
        private const val KEY_REMOVE_ALL = 99
    }
}
