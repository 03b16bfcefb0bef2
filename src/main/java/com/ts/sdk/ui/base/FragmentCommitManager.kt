/*
 * Runs fragment transactions on the given FragmentManager only while the owning lifecycle is
 * resumed. At any other time it records each request with a key in providedFragments, and onResume
 * replays them in order. Regular fragments are added or replaced into the container set through
 * setId and tagged "View", dialogs are shown with the tag "Dialog", and findCurrentFragment uses
 * those tags to find the newest displayed one. A removal also drops a second instance of the same
 * class found by findFragment, in the same transaction. Calls return the manager so they can be
 * chained, e.g. setId(container).replace(fragment).
 */
package com.ts.sdk.ui.base

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import timber.log.Timber

/**
 * Fragment commit manager
 * Handles simple lifecycle scoped fragment commits,
 * Simple util function to remove fragments
 */
class FragmentCommitManager(private val fragmentManager: FragmentManager, private val lifecycle: Lifecycle, private val withAnimation: Boolean = false): LifecycleObserver {

    /**
     * Holds requests made before the lifecycle reached RESUMED. Each is a pair of a KEY_ constant
     * and its fragment, kept in call order until onResume replays them.
     */
    private var providedFragments: MutableList<Pair<Int, Fragment?>> = mutableListOf()

    /**
     * This is the container view id used by replace and add. It stays 0 until setId is called, so
     * setId must come before them.
     */
    @IdRes
    var providedId: Int = 0
        private set


    /**
     * The activity variant uses the support fragment manager. The fragment variant uses the child
     * fragment manager with the fragment's own lifecycle, not its view lifecycle.
     */
    constructor(activity: AppCompatActivity, withAnimation: Boolean = false): this(activity.supportFragmentManager, activity.lifecycle, withAnimation)
    constructor(fragment: Fragment, withAnimation: Boolean = false): this(fragment.childFragmentManager, fragment.lifecycle, withAnimation)

    /**
     * Registers at construction. The lifecycle brings a new observer up to its current state, so
     * an owner that is already resumed triggers onResume right away, while the queue is still
     * empty.
     */
    init {
        lifecycle.addObserver(this)
    }

    private fun getFragmentTransaction(): FragmentTransaction {
        val transaction = fragmentManager.beginTransaction()
        // Only enter and exit animations are set; pop animations stay at their defaults.
        if (withAnimation) {
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }

        return transaction
    }

    /**
     * Any state below RESUMED, such as STARTED after a pause, means the request is queued rather
     * than committed.
     */
    private fun isValidLifecycleState(): Boolean =
        lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    /**
     * Each queued call goes back through its public method, so the same dialog check and duplicate
     * check apply. KEY_DIALOG entries are only added by addDialog, so their cast holds. Afterwards
     * the list is swapped for a new empty one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        providedFragments.forEach {
            when(it.first) {
                KEY_REPLACE -> replace(it.second)
                KEY_ADD -> add(it.second)
                KEY_REMOVE -> remove(it.second)
                KEY_DIALOG -> addDialog(it.second as DialogFragment)
            }
        }
        providedFragments = mutableListOf()
    }

    /**
     * Unregisters so the manager stops reacting to this lifecycle. Requests still queued at this
     * point are never replayed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycle.removeObserver(this)
    }

    private fun isValidFragment(fragment: Fragment?): Boolean {
        if (fragment == null) {
            Timber.e("Provided fragment is null. stopping fragment commit.")
            return false
        }

        return true
    }

    /**
     * Sets the container for later add and replace calls.
     */
    fun setId(providedId: Int): FragmentCommitManager {
        this.providedId = providedId
        return this
    }

    fun replace(fragment: Fragment?): FragmentCommitManager {
        val dialogFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_DIALOG)
        // A visible dialog takes priority: it is dismissed and removed, and this call returns
        // without committing or queueing the given fragment.
        if (dialogFragment?.isVisible == true) {
            return removeDialog(dialogFragment as DialogFragment)
        }
        if (!isValidFragment(fragment)) return this

        if (isValidLifecycleState()) {

            // Skips the commit when the fragment is the same instance as the newest fragment
            // tagged View or Dialog.
            if (fragment == findCurrentFragment()) {
                Timber.w("replace() stopped. trying to replace fragment with currently displayed fragment. name; %s", fragment!!::class.java.simpleName)
                return this
            }

            // Replace removes what is in the container and adds the fragment with the View tag. No
            // back stack entry is made.
            val result = getFragmentTransaction()
                .replace(providedId, fragment!!, FRAGMENT_TAG_VIEW)
                .commit()
            Timber.d("replace() for fragment: %s. Did fragment replace worked? %s", fragment::class.java.simpleName, result)
        }
        else providedFragments.add(Pair(KEY_REPLACE, fragment))

        return this
    }

    fun add(fragment: Fragment?): FragmentCommitManager {
        val dialogFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_DIALOG)
        // Same dialog check as in replace.
        if (dialogFragment?.isVisible == true) {
            return removeDialog(dialogFragment as DialogFragment)
        }
        if (!isValidFragment(fragment)) return this

        if (isValidLifecycleState()) {

            if (fragment == findCurrentFragment()) {
                Timber.w("add() stopped. trying to add fragment with currently displayed fragment. name; %s", fragment!!::class.java.simpleName)
                return this
            }

            // Unlike replace, add stacks the fragment over those already in the container, so
            // findCurrentFragment returns this newest one.
            val result = getFragmentTransaction()
                .add(providedId, fragment!!, FRAGMENT_TAG_VIEW)
                .commit()
            Timber.d("add() for fragment: %s. Did fragment add worked? %s", fragment::class.java.simpleName, result)
        }
        else providedFragments.add(Pair(KEY_ADD, fragment))

        return this
    }

    fun remove(fragment: Fragment?): FragmentCommitManager {

        // Dialog fragments go to removeDialog so their dialog is dismissed before removal. A null
        // is not a DialogFragment, so it falls through to the null check.
        if (fragment is DialogFragment) {
            Timber.d("remove() for dialog-fragment %s", fragment::class.java.simpleName)
            return removeDialog(fragment)
        }
        if (!isValidFragment(fragment)) return this

        if (isValidLifecycleState()) {
            Timber.d("remove() for fragment %s", fragment!!::class.java.simpleName)
            getFragmentTransaction()
                .remove(fragment!!)
                .run {
                    // Example: with fragments [A1, A2] of class A, removing A1 finds A2 as the
                    // newest A and removes both in one commit. Removing A2 finds A2 itself, so
                    // only A2 goes.
                    val savedFragment = findFragment(fragment!!::class.java)
                    if (savedFragment != null && savedFragment != fragment) {
                        Timber.d("remove() for saved fragment fragment %s", savedFragment::class.java.simpleName)
                        remove(savedFragment)
                    }
                    else this
                }
                .commit()
        }
        else providedFragments.add(Pair(KEY_REMOVE, fragment))

        return this
    }

    fun remove(): FragmentCommitManager {
        // Removes the newest tagged fragment. If that is a dialog, the call is routed through
        // removeDialog.
        findCurrentFragment()?.let {
            Timber.d("remove() about to remove fragment that was found by id. fragment: %s", it::class.java.simpleName)
            remove(it)
        } ?: Timber.w("remove() No fragment was found to remove.")

        return this
    }

    fun addDialog(fragment: DialogFragment): FragmentCommitManager {
        if (!isValidFragment(fragment)) return this

        if (isValidLifecycleState()) {
            // show() adds the dialog under the Dialog tag, so findCurrentFragment can see it.
            fragment.show(fragmentManager, FRAGMENT_TAG_DIALOG)
        }
        else providedFragments.add(Pair(KEY_DIALOG, fragment))

        return this
    }

    fun removeDialog(fragment: DialogFragment): FragmentCommitManager {
        // The dialog is dismissed first if it is set to show one or is showing; any exception from
        // that is only logged, and the removal still goes on. A deferred removal is stored under
        // KEY_REMOVE, which replays through remove and so comes back here.
        if (isValidLifecycleState()) {
            try {
                if (fragment.showsDialog || fragment.dialog?.isShowing == true) {
                    Timber.d("removeDialog() calling dismiss. df: %s",
                        fragment::class.java.simpleName
                    )
                    fragment.dialog?.dismiss()
                }

            } catch (e: Exception) {
                Timber.d(
                    "removeDialog() failed to dismiss dialog although dialog is shown. df: %s",
                    fragment::class.java.simpleName
                )
            }

            Timber.d("removeDialog() for fragment %s", fragment::class.java.simpleName)
            getFragmentTransaction()
                .remove(fragment)
                .run {
                    val savedFragment = findFragment(fragment::class.java)
                    if (savedFragment != null && savedFragment != fragment) {
                        Timber.d("removeDialog() for saved fragment fragment %s", savedFragment::class.java.simpleName)
                        remove(savedFragment)
                    } else this
                }
                .commit()
        } else providedFragments.add(Pair(KEY_REMOVE, fragment))

        return this
    }

    /**
     * Walks the list from the newest end and matches by canonical name, so subclasses do not
     * match. previous() moves the cursor back past the match, and next() returns that same
     * element. A class with no canonical name, such as an anonymous one, throws.
     */
    fun findFragment(clazz: Class<out Any>): Fragment? {
        val canonicalName = clazz.canonicalName ?: throw NullPointerException()
        val iterator = fragmentManager.fragments.listIterator(fragmentManager.fragments.size)
        while (iterator.hasPrevious()) {
            if (canonicalName == iterator.previous()::class.java.canonicalName) return iterator.next()
        }
        return null
    }

    /**
     * Returns the newest fragment whose tag contains View or Dialog. Untagged fragments are
     * skipped, and null means none is found.
     */
    fun findCurrentFragment(): Fragment? {
        val iterator = fragmentManager.fragments.listIterator(fragmentManager.fragments.size)
        while (iterator.hasPrevious()) {
            val fragment = iterator.previous()
            fragment.tag?.let {
                if (it.contains(FRAGMENT_TAG_VIEW) || it.contains(FRAGMENT_TAG_DIALOG)) return fragment
            }
        }
        return null
    }

    fun findFragments(): List<Fragment> = fragmentManager.fragments

    companion object {
        private const val KEY_REMOVE = 1
        private const val KEY_REPLACE = 2
        private const val KEY_ADD = 3
        private const val KEY_DIALOG = 4
        private const val FRAGMENT_TAG_VIEW = "View"
        private const val FRAGMENT_TAG_DIALOG = "Dialog"
    }
}
