package com.ts.sdk.ui.uihandler

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.FragmentCommitManager
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.utils.getColorAttr
import com.ts.sdk.ui.base.utils.getColorHex
import timber.log.Timber

/**
 * [DefaultUIHandlerActivity] hosts fragments during active processes,
 * as such it provides capabilities to transact fragments and dialog fragments.
 */
open class DefaultUIHandlerActivity : AppCompatActivity(), DefaultUIHandlerFragmentTransactionListener {

    companion object {
        /**
         * Creates and starts an intent to open [DefaultUIHandlerActivity] class.
         */
        fun newInstance(context: Context): Intent {
            return Intent(context, DefaultUIHandlerActivity::class.java).also { intent ->
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Local helper property to perform safe [FragmentManager] and [FragmentTransaction] operations.
     */
    val fcm: FragmentCommitManager by lazy {
        FragmentCommitManager(this)
    }

    /**
     * Fragments container view, set when the UI is lazily loaded in [loadLazyUI].
     */
    protected lateinit var vgFragments: ViewGroup

    /**
     * Progress bar container view, set when the UI is lazily loaded in [loadLazyUI].
     */
    protected lateinit var vgProgressBar: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initOnCreate(savedInstanceState);
    }

    /**
     * This overload is used only for activities in persistable mode. Both paths share
     * initOnCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)

        initOnCreate(savedInstanceState);
    }

    /**
     * Core initialization of onCreate methods regardless of API level
     */
    private fun initOnCreate(savedInstanceState: Bundle?): Unit {
        // The window resizes when the keyboard opens, so fragment inputs stay visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // A non-null state means the activity was recreated. The FragmentManager restores the
        // fragments into the container, so the layout must exist before they attach.
        if (savedInstanceState != null) {
            Timber.d("onCreateView() Showing UI after recreation")
            this.loadLazyUI()

            val fragments = fcm.findFragments()
            for(fragment in fragments) {
                // Only a restored non-dialog fragment shows the UI (container, background and
                // window flags), because dialogs draw in their own window and need no container.
                if(fragment !is DialogFragment) {
                    Timber.d("onCreateView() displaying container view for fragments")
                    this.showUI()
                }
            }
        }
    }

    private var wasUiSet: Boolean = false

    /**
     * This lazy loads the UI for this activity only when the SDK triggers any transaction.
     */
    private fun loadLazyUI(): Unit {
        // The layout is inflated at most once, on the first SDK request or on recreation. Every
        // access to vgFragments or vgProgressBar needs this to have run first, or the lateinit
        // properties throw.
        if (wasUiSet) { return }
        wasUiSet = true

        setContentView(R.layout.ts_uihandler_activity)

        vgFragments = findViewById<ViewGroup>(R.id.ts_uihandler_activity_container_fragment)
        vgProgressBar = findViewById<ViewGroup>(R.id.ts_uihandler_activity_container_pb)

        // KITKAT_WATCH is API 20, so this runs on API 21 and above, where statusBarColor exists.
        // The color is drawn only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.statusBarColor = getColorAttr(R.attr.colorPrimaryDark)
        }
    }

    /**
     * Sets background of the window to [R.color.ts_screen_background] color and shows the fragments container.
     * It uses [View.isShown] to do this only while the container view isn't shown yet.
     */
    private fun showUI(): Unit {
        // isShown is false while the container is hidden. The background and window flags are
        // changed only on the first fragment shown, not on later replaces or adds.
        if (!vgFragments.isShown) {
            val color = getColorHex(R.color.ts_screen_background)
            window.setBackgroundDrawable(ColorDrawable(color))

            vgFragments.visibility = View.VISIBLE

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    override fun onBackPressed() {
        fcm.findCurrentFragment()
            ?.takeIf {
                it is TSView
            }
            ?.let {
                // Only TSView fragments are asked. A true result means the flow handled the back
                // press, so the activity does not pop or finish.
                if (DefaultUIHandlerHostingContext.reportNavigationButtonClicked(it)) {
                    return
                }
            }

        super.onBackPressed()
    }

    /**
     * Function to display or hide the activity indicator
     *
     * @param showActivityIndicator Flag = true -> show, false -> hide
     * @param uiContext The context in which the flow is running
     */
    override fun requestActivityIndicator(showActivityIndicator: Boolean, uiContext: UIContext?) {
        // The layout is loaded before vgProgressBar is used, since this can be the first request.
        this.loadLazyUI()

        Timber.i("requestActivityIndicator() with showActivityIndicator '%s' called", showActivityIndicator)
        vgProgressBar.visibility = if (!showActivityIndicator) View.GONE  else View.VISIBLE
    }

    /**
     * Shows the given dialog fragment.
     * @param dialogFragment Dialog fragment describing the dialog to be displayed.
     */
    override fun requestAddDialogFragment(dialogFragment: DialogFragment) {
        this.loadLazyUI()

        Timber.i("requestAddDialogFragment() with dialogFragment '%s' called", dialogFragment.javaClass.simpleName)
        fcm.addDialog(dialogFragment)
    }

    /**
     * Used to dismiss a previously displayed dialog.
     * @param dialogFragment Fragment referencing the dialog to be dismissed.
     */
    override fun requestRemoveDialogFragment(dialogFragment: DialogFragment) {
        this.loadLazyUI()

        Timber.i("requestRemoveDialogFragment() with dialogFragment '%s' called", dialogFragment.javaClass.simpleName)
        fcm.remove(dialogFragment)
    }

    /**
     * Replaces the fragment in the fragments container with the one provided.
     *
     * @param fragment [Fragment] object created by SDK.
     */
    override fun requestReplaceFragment(fragment: Fragment) {
        this.loadLazyUI()

        Timber.i("requestAddFragment() with fragment '%s' called", fragment.javaClass.simpleName)
        // The container id is set before the transaction so the fragment lands in vgFragments.
        fcm.setId(vgFragments.id).replace(fragment)

        this.showUI()
    }

    /**
     * Adds the given fragment to the fragments container and shows the UI.
     *
     * @param fragment [Fragment] object created by SDK.
     */
    override fun requestAddFragment(fragment: Fragment) {
        this.loadLazyUI()

        Timber.i("requestAddFragment() with fragment '%s' called", fragment.javaClass.simpleName)
        fcm.setId(vgFragments.id).add(fragment)

        this.showUI()
    }

    /**
     * Used to remove a previously displayed fragment.
     * @param fragment Fragment that is to be removed.
     */
    override fun requestRemoveFragment(fragment: Fragment) {
        Timber.i("requestRemoveFragment() called with %s", fragment.javaClass.simpleName)
        fcm.remove(fragment)
    }

    /**
     * Closes this [Activity], which removes all of its fragments.
     */
    override fun requestRemoveAllFragments() {
        Timber.i("requestRemoveAllFragments() calling finish")

        // Finishing the activity drops all hosted fragments and dialogs at once.
        finish()
    }

    override fun onCreateThumbnail(outBitmap: Bitmap?, canvas: Canvas?): Boolean {
        return super.onCreateThumbnail(outBitmap, canvas)
    }
}
