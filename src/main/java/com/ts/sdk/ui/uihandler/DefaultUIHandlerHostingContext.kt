/*
 * Builds the client-context maps that tell the UI handler how to present its screens, either as
 * fragments inside the running activity or through activities it launches, and tears them down
 * again. On the fragment path a DefaultUIHandlerFragmentTransactionListener is wrapped in a
 * UIHandlerFragmentsManager, stored under KEY_SCREEN and tagged on the activity's decor view, so
 * that the next setup can retire it first. On the activity path a UIHandlerActivityManager is
 * stored under KEY_SCREEN, but only when that key is still empty. removeViews and
 * removeViewsListener read KEY_SCREEN back and call screenRemoved, so they must be given the same
 * map that was built here.
 */
package com.ts.sdk.ui.uihandler

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.UIContext
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.FragmentCommitManager
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.utils.getRunningActivity
import com.ts.sdk.ui.uihandler.inner.UIHandlerActivityManager
import com.ts.sdk.ui.uihandler.inner.UIHandlerFragmentsManager
import com.ts.sdk.ui.uihandler.inner.UIHandlerScreenManager
import java.lang.ref.SoftReference
import timber.log.Timber

/**
 * Holds no per-call state of its own; the mutable fields at the end are global and shared by every
 * caller.
 */
object DefaultUIHandlerHostingContext {

    /**
     * Wraps every fragment with a positive id in a FragmentCommitManager and hands it to
     * modifyClientContextForPresentingFragments, using the default running activity. Each pass
     * overwrites lastAppFragment and KEY_SCREEN and retires the manager tagged by the pass before
     * it, so the last such fragment wins. If no fragment has a positive id, the map is returned
     * empty, with no KEY_SCREEN.
     */
    @JvmStatic
    fun createClientContextForPresentingFragments(): Map<String, Any?> {
        val clientContext = mutableMapOf<String, Any?>()
        // Throws if no activity is running.
        val act = getRunningActivity()!!
        val fragmentManager = act.supportFragmentManager
        fragmentManager?.fragments?.let { fragments ->
            for (fragment in fragments) if(fragment.id > 0) {
                clientContext["lastAppFragment"] = SoftReference(fragment)
                // Bound to this fragment's id, so the listener below commits against that same id.
                val fcm = FragmentCommitManager(act, true).setId(fragment.id)
                modifyClientContextForPresentingFragments(clientContext, object : DefaultUIHandlerFragmentTransactionListener {
                    override fun requestAddDialogFragment(dialogFragment: DialogFragment) {
                        Timber.d("populateEmptyClientContext#requestAddDialogFragment() with dialog '%s' called", dialogFragment.javaClass.simpleName)
                        fcm.addDialog(dialogFragment)
                    }

                    override fun requestRemoveDialogFragment(dialogFragment: DialogFragment) {
                        Timber.d("populateEmptyClientContext#requestRemoveDialogFragment() with dialog '%s' called", dialogFragment.javaClass.simpleName)
                        fcm.removeDialog(dialogFragment)
                    }

                    override fun requestReplaceFragment(fragment: Fragment) {
                        Timber.d("populateEmptyClientContext#requestAddFragment() with fragment '%s' called", fragment.javaClass.simpleName)
                        fcm.replace(fragment)
                    }


                    override fun requestAddFragment(fragment: Fragment) {
                        Timber.d("populateEmptyClientContext#requestAddFragment() with fragment '%s' called", fragment.javaClass.simpleName)
                        fcm.add(fragment)
                    }

                    override fun requestRemoveFragment(fragment: Fragment) {
                        Timber.d("populateEmptyClientContext#requestRemoveFragment() with fragment %s called", fragment.javaClass.simpleName)
                        fcm.remove(fragment)
                    }

                    override fun requestRemoveAllFragments() {
                        Timber.d("populateEmptyClientContext#requestRemoveAllFragments() with fragments")
                        // This is null when the soft reference was cleared or the entry was
                        // already removed; a second call finds no entry and passes null to
                        // replace.
                        val fragment = (clientContext["lastAppFragment"] as? SoftReference<*>)?.get() as Fragment?
                        Timber.i("populateEmptyClientContext#requestRemoveAllFragments() fragment: $fragment")
                        fcm.replace(fragment)
                        clientContext.remove("lastAppFragment")
                    }

                    // Cached in this listener, so the dialog is built once and then re-shown or
                    // hidden rather than rebuilt.
                    private var progressDialog: AlertDialog? = null

                    override fun requestActivityIndicator(showActivityIndicator: Boolean, uiContext: UIContext?) {
                        if(showActivityIndicator){
                            var showProgressDialog = progressDialog
                            if (showProgressDialog == null) {
                                showProgressDialog = AlertDialog.Builder(act).run {
                                    setCancelable(false)
                                    setView(ProgressBar(act).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                    })
                                    create()
                                }
                                // window is non-null once create() has run; a transparent
                                // background leaves only the spinner visible.
                                showProgressDialog.window!!.setBackgroundDrawable(
                                    ColorDrawable(
                                        Color.TRANSPARENT
                                    )
                                )
                            }
                            // A dialog hidden earlier is shown again
                            if (!showProgressDialog.isShowing)
                                showProgressDialog.show()

                            progressDialog = showProgressDialog
                        } else if(progressDialog?.isShowing == true)
                            // hide() rather than dismiss() keeps the cached dialog for the next
                            // show.
                            progressDialog?.hide()
                    }
                })
            }
        }
        return clientContext
    }

    /**
     * Same as the overload above, but with a caller-supplied listener; the activity defaults to
     * the running one.
     */
    @JvmStatic
    fun createClientContextForPresentingFragments(listener: DefaultUIHandlerFragmentTransactionListener, runningActivity: AppCompatActivity? = DefaultUIHandlerHostingContext.getRunningActivity()): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            modifyClientContextForPresentingFragments(this, listener, runningActivity)
        }
    }

    /**
     * Leaves the map untouched when there is no running activity. Otherwise the manager tagged on
     * the decor view by an earlier call gets screenRemoved first, then the new manager is stored,
     * told screenAdded and tagged in its place.
     */
    @JvmStatic
    fun modifyClientContextForPresentingFragments(clientContext: MutableMap<String, Any?>, listener: DefaultUIHandlerFragmentTransactionListener, runningActivity: AppCompatActivity? = DefaultUIHandlerHostingContext.getRunningActivity()) {
        if (runningActivity != null) {
            (runningActivity.window?.decorView?.getTag(R.id.ts_tag_fragments_host) as? UIHandlerFragmentsManager)?.screenRemoved()
            val screen = UIHandlerFragmentsManager(listener)
            clientContext[KEY_SCREEN] = screen
            screen.screenAdded(runningActivity)
            runningActivity.window?.decorView?.setTag(R.id.ts_tag_fragments_host, screen)
            Timber.d("addHostingContextToClientContext() adding fragment listener '${listener.javaClass.simpleName}'")
        }
    }

    /**
     * TSActivity must be both an AppCompatActivity and a
     * DefaultUIHandlerFragmentTransactionListener; it only types the UIHandlerActivityManager.
     */
    @JvmStatic
    fun <TSActivity: AppCompatActivity> createClientContextForPresentingActivity(listener: DefaultUIHandlerActivityCreationListener): Map<String, Any?> where TSActivity: DefaultUIHandlerFragmentTransactionListener  =
        mutableMapOf<String, Any?>().apply {
            modifyClientContextForPresentingActivity<TSActivity>(this, listener)
        }

    /**
     * Nothing satisfies both bounds as a type argument, so no concrete activity type is needed
     * when only an Application is at hand.
     */
    @JvmStatic
    fun createClientContextForPresentingActivity(application: Application) =
        DefaultUIHandlerHostingContext.createClientContextForPresentingActivity<Nothing>(ActivityCreationListener(application))

    @JvmStatic
    fun <TSActivity: AppCompatActivity> modifyClientContextForPresentingActivity(clientContext: MutableMap<String, Any?>, listener: DefaultUIHandlerActivityCreationListener) where TSActivity: DefaultUIHandlerFragmentTransactionListener {
        // An existing KEY_SCREEN, such as a fragments manager set earlier, is kept and the
        // listener is ignored.
        if(clientContext[KEY_SCREEN] == null){
            clientContext[KEY_SCREEN] = UIHandlerActivityManager<TSActivity>(listener)
            Timber.d("addHostingContextToClientContext() adding activity listener '${listener.javaClass.simpleName}'")
        }
    }

    @JvmStatic
    fun modifyClientContextForPresentingActivity(clientContext: MutableMap<String, Any?>, application: Application) {
        modifyClientContextForPresentingActivity<Nothing>(clientContext, ActivityCreationListener(application))
    }

    @JvmStatic
    fun removeViews(clientContext: Map<String, Any?>) {
        // Does nothing if KEY_SCREEN is absent or of another type: no screen was presented.
        val screen = clientContext[KEY_SCREEN] as? UIHandlerScreenManager<*>
        screen?.screenRemoved()
    }

    /**
     * Runs the same cleanup whether the future completes or is rejected.
     */
    @JvmStatic
    fun <V, E> removeViewsListener(clientContext: Map<String, Any?>): ObservableFuture.Listener<V, E> =
        object : ObservableFuture.Listener<V, E> {
            override fun onComplete(result: V?) {
                DefaultUIHandlerHostingContext.removeViews(clientContext)
            }

            override fun onReject(error: E?) {
                DefaultUIHandlerHostingContext.removeViews(clientContext)
            }
        }

    /**
     * Returns what the fragment's onBackPressed reports only when it is visible and a TSView;
     * otherwise false.
     */
    @JvmStatic
    fun reportNavigationButtonClicked(iViewFragment: Fragment) =
        if (iViewFragment.isVisible && iViewFragment is TSView)
            iViewFragment.onBackPressed(TSView.BackClickType.Navigation)
        else false



    /**
     * Mutable globals read by every caller; changing them affects every user of this object.
     */
    var ORIENTATION_SUPPORT = true
    var SECURED = true
    var KEY_BLE_DEVICE_WHITELIST = "ble_whitelist"
    var ARG_DEFAULT_DELAY = 1000L
    /**
     * Computed once at initialisation as 1000 * 3 = 3000; a later change to ARG_DEFAULT_DELAY does
     * not update it.
     */
    var ARG_DEFAULT_DELAY_LONG = ARG_DEFAULT_DELAY * 3
}
