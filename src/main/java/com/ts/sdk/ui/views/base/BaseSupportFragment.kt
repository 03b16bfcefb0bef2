/*
 * Base fragment that, once its view exists, finds or creates a toolbar and an intro text view. For
 * fragments that are DefaultUIFragment, it also styles the page and adds an escape options bar.
 * Only a fragment with no parent installs that toolbar as the activity's support action bar and
 * sets up home navigation. Home navigation is set by setHomeNavigation at creation and can be
 * changed later with replaceHomeNavigation; both act on the action bar of appActivity.
 * onDestroyView undoes the action bar and window changes in the same top-level case, so setup and
 * teardown stay paired.
 */
package com.ts.sdk.ui.views.base

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.ActionEscapeOption
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment.Companion.appActivity
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.utils.closeKeyboard
import com.ts.sdk.ui.uihandler.DefaultUIFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import com.ts.sdk.ui.uihandler.ViewModelWithEscapeOptions
import com.ts.sdk.ui.views.EscapeBarContainer
import com.ts.sdk.ui.views.EscapeOptionsBar
import com.ts.sdk.ui.views.IntroTextView
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator
import com.ts.sdk.ui.views.styles.applyStyleToStatusBar
import com.ts.sdk.ui.views.styles.applyStyleToToolbar
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.backgroundColorHex

abstract class BaseSupportFragment : BaseFragment(), TSView, EscapeOptionsBar.EscapeOptionSelectedListener {

    protected fun getSupportActionBar() = appActivity.supportActionBar

    /**
     * Subclasses override this to ask for a Back or Cancel icon; with the default None,
     * onViewCreated skips home navigation setup.
     */
    open fun homeNavigationType() = HomeNavigationType.None

    private val escapeBarContainer = EscapeBarContainer()

    private var unmodifiedOrientation = -10

    /**
     * Returns the direct parent of the given fragment only when it is a BaseSupportFragment; any
     * other parent, or no parent, gives null, and no further ancestors are checked.
     */
    fun getAppParentFragment(fragment: Fragment = this): BaseSupportFragment? {
        val parentFragment = fragment.parentFragment

        return if (parentFragment is BaseSupportFragment) {
            parentFragment
        } else {
            null
        }
    }

    enum class HomeNavigationType {
        None,
        Back,
        Cancel
    }

    /**
     * Both are assigned in onViewCreated, so reading them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbarIntro: IntroTextView
    lateinit var toolbarView: Toolbar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar and intro are resolved first because both the styling and the action bar setup
        // below use them.
        toolbarView = initializeToolbarView(view)
        toolbarIntro = initializeToolbarIntro(view)

        val styleAttributes = UIStyleAttributes(styleBundle)

        // Styling and the escape bar apply only to DefaultUIFragment, since they need its
        // uiContext and viewModel.
        val isDefaultUIFragment = this is DefaultUIFragment<*>
        if (isDefaultUIFragment) {
            val defaultUIFragment = this as DefaultUIFragment<*>

            // The background uses the "body" section of the style bundle, while the status bar and
            // separator use the bundle's default attributes.
            view.setBackgroundColor(
                defaultUIFragment.uiContext.getStyle(
                    UIStyleAttributes(styleBundle, "body")
                ).backgroundColorHex
            )

            toolbarIntro.applyStyleBundle(styleBundle)
            defaultUIFragment.uiContext.applyStyleToStatusBar(
                styleAttributes,
                appActivity
            )

            // The fragment's root view must be a ViewGroup, or this cast throws.
            val viewGroup = view as ViewGroup
            val defaultUIViewModel = defaultUIFragment.viewModel
            val escapeOptions = defaultUIViewModel?.actionContext?.escapeOptions

            // The bar is attached only when create returns one and the layout has an
            // R.id.escapeOptionsBar frame; that frame is made visible only in that case.
            val escapeOptionsBar = escapeBarContainer.create(viewGroup, escapeOptions, this)

            if (escapeOptionsBar != null) {
                val escapeOptionsBarContainer = view.findViewById<FrameLayout?>(R.id.escapeOptionsBar)
                if (escapeOptionsBarContainer != null) {
                    escapeOptionsBarContainer.visibility = View.VISIBLE
                    escapeOptionsBarContainer.addView(escapeOptionsBar)
                }
            }

            // Escape bar styling is skipped when the style bundle is null.
            styleBundle?.let { escapeBarContainer.applyStyleBundle(it) }

            val separatorView = view.findViewById<View?>(R.id.ts_section_separator)
            if (separatorView != null) {
                defaultUIFragment.uiContext.applyStyleToSectionSeparator(
                    styleAttributes,
                    separatorView
                )
            }
        }

        // Only a top-level fragment takes over the action bar and window settings.
        // setSupportActionBar must run before setHomeNavigation, which reads
        // appActivity.supportActionBar and returns early when it is null.
        if (this.parentFragment == null) {
            modifyWindowSettings()
            appActivity.setSupportActionBar(toolbarView)

            if (homeNavigationType() != HomeNavigationType.None) {
                setHomeNavigation(toolbarView)
            }

            if (isDefaultUIFragment) {
                val defaultUiFragment = this as DefaultUIFragment<*>
                defaultUiFragment.uiContext.applyStyleToToolbar(styleAttributes, toolbarView)
            }
        }
    }

    /**
     * Looks in the fragment's own view, then the window's root view, and finally makes a new
     * unattached Toolbar, so the lateinit always gets a value; only a toolbar from the own view
     * has its title cleared.
     */
    private fun initializeToolbarView(view: View): Toolbar {
        var foundToolbar: Toolbar? = null

        val embeddedToolbar = view.findViewById<Toolbar?>(R.id.toolbarView)
        if (embeddedToolbar != null) {
            embeddedToolbar.title = ""
            foundToolbar = embeddedToolbar
        }

        if (foundToolbar == null) {
            val embeddedToolbarInRootView = view.rootView.findViewById<Toolbar?>(R.id.toolbarView)
            if (embeddedToolbarInRootView != null) {
                foundToolbar = embeddedToolbarInRootView
            }
        }

        if (foundToolbar == null) {
            foundToolbar = Toolbar(requireActivity())
        }

        return foundToolbar
    }

    /**
     * Forwards the chosen escape option from the bar to the fragment's view model.
     */
    override fun onEscapeOptionSelected(opt: ActionEscapeOption) {
        ((this as DefaultUIFragment<*>).viewModel as ViewModelWithEscapeOptions).provideEscapeOption(opt)
    }

    /**
     * Looks in the fragment's own view, then the parent BaseSupportFragment's view, then the
     * window root view, and finally makes a new IntroTextView; in the own-view step, a view with
     * that id that is not an IntroTextView is passed over.
     */
    private fun initializeToolbarIntro(view: View): IntroTextView {
        var foundIntro = view.findViewById<View?>(R.id.toolbarIntro)
            ?.let { it as? IntroTextView }
        if (foundIntro != null) return foundIntro

        foundIntro = parentFragment
            ?.let { it as? BaseSupportFragment }
            ?.requireView()
            ?.findViewById(R.id.toolbarIntro)

        if (foundIntro != null) return foundIntro

        foundIntro = view.rootView
            .findViewById(R.id.toolbarIntro)

        if (foundIntro != null) return foundIntro

        foundIntro = IntroTextView(requireActivity())
        return foundIntro
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard each time the fragment pauses.
        closeKeyboard()
    }

    override fun onDestroyView() {
        // Mirrors the top-level check in onViewCreated: clears the support action bar and restores
        // window settings before the view is torn down.
        if (this.parentFragment == null) {
            appActivity.setSupportActionBar(null)
            resetWindowSettings()
        }
        super.onDestroyView()
    }

    /**
     * For Back and Cancel only the icon changes; the home button is not enabled here, so it stays
     * as setHomeNavigation left it. None disables home display and clears the icon. Nothing
     * happens when there is no support action bar.
     */
    fun replaceHomeNavigation(type: HomeNavigationType) {
        getSupportActionBar()?.apply {
            when (type) {
                HomeNavigationType.Cancel -> {
                    setHomeAsUpIndicator(R.drawable.ts_ic_nav_cancel)
                }
                HomeNavigationType.Back -> {
                    setHomeAsUpIndicator(R.drawable.ts_ic_nav_back)
                }
                HomeNavigationType.None -> {
                    setDisplayHomeAsUpEnabled(false)
                    setHomeButtonEnabled(false)
                    setHomeAsUpIndicator(null)
                }
            }
        }
    }

    /**
     * Removes ActionBar's menu
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing before super removes items that the activity or other fragments have already
        // added.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns without change for None or when the activity has no support action bar; the else
     * branch only covers None, which has already returned above.
     */
    fun setHomeNavigation(toolbarView: Toolbar, navType: HomeNavigationType = homeNavigationType()) {
        if (navType == HomeNavigationType.None) return
        val actionBar = appActivity.supportActionBar
        actionBar ?: return

        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeButtonEnabled(true)

        val iconId = when (navType) {
            HomeNavigationType.Cancel -> R.drawable.ts_ic_nav_cancel
            HomeNavigationType.Back -> R.drawable.ts_ic_nav_back
            else -> throw DefaultUIHandlerUnsupportedException(
                "HomeNavigationType of type $navType is unknown. Add implementation."
            )
        }
        actionBar.setHomeAsUpIndicator(iconId)
        // The listener goes on the toolbar passed in, which need not be toolbarView.
        addToolbarNavigationListener(toolbarView)
    }
}
