/*
 * Swaps the fragment shown in one container of a parent fragment's child fragment manager, and
 * gives each new child a copy of the parent's arguments. The chainable setters change the parent's
 * toolbar and navigation only when the parent is a BaseSupportFragment. They also set a back-stack
 * flag that applies to the next replace alone. replace returns early when the same class is
 * already visible or can be popped back to by its simple name.
 */
package com.ts.sdk.ui.base

import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.ts.sdk.ui.views.base.BaseSupportFragment
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

/**
 * Replaces and removes child fragments of [parentFragment] inside the container [rootId].
 */
class ChildFragmentCommitManager {

    private val parentFragment: Fragment
    private val rootId: Int
    /**
     * One-shot flag: replace reads it and then sets it back to false, so shouldAddToBackStack must
     * be called before each replace that needs it.
     */
    private var shouldAddToBackStack: Boolean = false

    constructor(parentFragment: Fragment, rootId: Int) {
        this.parentFragment = parentFragment
        this.rootId = rootId
    }

    constructor(fragment: Fragment, vgContainer: ViewGroup) : this(fragment, vgContainer.id)

    fun getParentFragment(): Fragment = parentFragment

    fun getCurrentChild(): Fragment? =
        parentFragment.childFragmentManager.findFragmentById(rootId)

    /**
     * Compares exact runtime classes, so a subclass of clazz does not count, and an invisible
     * child of the same class is not treated as current.
     */
    fun isCurrentChild(
        clazz: Class<out Fragment>,
    ) = getCurrentChild()?.let { it.javaClass == clazz && it.isVisible } == true

    @Deprecated("")
    fun setTitle(@StringRes titleRes: Int): ChildFragmentCommitManager =
        (parentFragment as? BaseSupportFragment)?.toolbarView?.setTitle(titleRes) ?.run { this@ChildFragmentCommitManager } ?: run { this }

    @Deprecated("")
    fun setSubtitle(@StringRes subtitleRes: Int): ChildFragmentCommitManager =
        (parentFragment as? BaseSupportFragment)?.toolbarIntro?.setDefaultText(subtitleRes) ?.run { this@ChildFragmentCommitManager } ?: run { this }

    fun shouldAddToBackStack(shouldAddToBackStack: Boolean): ChildFragmentCommitManager =
        run {
            this@ChildFragmentCommitManager.shouldAddToBackStack = shouldAddToBackStack
            this
        }

    fun setBackButton(button: BaseSupportFragment.HomeNavigationType): ChildFragmentCommitManager = (parentFragment as? BaseSupportFragment)?.replaceHomeNavigation(button) ?.run { this@ChildFragmentCommitManager } ?: run { this }

    fun replace(newFragment: KClass<out Fragment>) {
        // Needs a primary constructor with no required parameters; otherwise the !! or call
        // throws.
        replace(newFragment.primaryConstructor!!.call())
    }

    fun replace(newFragment: Fragment) {
        val fragmentClass = newFragment.javaClass
        // Popping with flags 0 removes only the entries above the one tagged with the class's
        // simple name, and leaves that fragment shown; newFragment is then not used.
        if (isCurrentChild(fragmentClass) || parentFragment.childFragmentManager.popBackStackImmediate(fragmentClass.simpleName, 0)) return

        newFragment.prepareWithParent(parentFragment)
        parentFragment.childFragmentManager.beginTransaction()
            .replace(rootId, newFragment, fragmentClass.simpleName)
            .apply{
                if (shouldAddToBackStack) {
                    this.addToBackStack(fragmentClass.simpleName)
                }
            }
            .commit()
        shouldAddToBackStack = false
    }

    fun remove() {
        parentFragment.childFragmentManager.findFragmentById(rootId)?.let {
            parentFragment.childFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    companion object {
        /**
         * Replaces any arguments the fragment already had; keys in addedBundle override parent
         * keys of the same name because they are put last.
         */
        fun Fragment.prepareWithParent(parentFragment: Fragment, addedBundle: Bundle? = null) = apply {
            arguments = Bundle().apply {
                parentFragment.arguments?.let { putAll(it) }
                addedBundle?.let { putAll(addedBundle) }
            }
        }
    }
}
