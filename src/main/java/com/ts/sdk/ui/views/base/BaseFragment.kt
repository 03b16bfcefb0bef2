/*
 * Base fragment for SDK screens that inflates a provided layout, styles it from a lazily built
 * StyleBundle and, when it is not nested in another fragment, adjusts the host activity's window.
 * The style bundle comes from the fragment's own view model when the fragment is a
 * DefaultUIFragment, and otherwise from an empty UI context with the information screen style.
 * onViewCreated reads that bundle to set the background and the section separator style, then
 * calls modifyWindowSettings. onDestroyView undoes it with resetWindowSettings, and the two share
 * the saved orientation field.
 */
package com.ts.sdk.ui.views.base

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.UIContextSerializable
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.utils.closeKeyboard
import com.ts.sdk.ui.uihandler.AuthenticatorBaseViewModel
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.uihandler.DefaultUIFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandlerHostingContext
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.getStyle
import timber.log.Timber

/**
 * Common definition for all views across the SDK.
 * This base class builds the StyleBundle that is shared with customized views.
 */
abstract class BaseFragment : Fragment(), TSView {

    /**
     * Style bundle of this screen; falls back to the information screen
     * style when no view model can be found.
     */
    val styleBundle: StyleBundle by lazy {
        // An exception thrown while reading the view model is logged, and the code then falls
        // through to the fallback bundle below instead of propagating it.
        try {
            (this as? DefaultUIFragment<*>)?.let {
                val vm = (it.viewModel as? BaseViewModel)
                // The session mode is the view model's currentMode when it is an
                // AuthenticatorBaseViewModel with a non-null mode, otherwise Authentication.
                vm?.let { viewModel ->
                    return@lazy StyleBundle(
                        viewModel.uiContext,
                        it.screenName,
                        (it.viewModel as? AuthenticatorBaseViewModel<*>)?.currentMode
                            ?: AuthenticatorSessionMode.Authentication
                    )
                }
            }
            // Reached when this is not a DefaultUIFragment or its viewModel is not a
            // BaseViewModel.
            Timber.w("BaseSupportFragment#getUiContext: failed to find ViewModel. ${this.toString()}")
        } catch (e: Exception) {
            Timber.e(
                e,
                "BaseSupportFragment#getUiContext: crashed while trying to find ViewModel. ${this.toString()}"
            )
        }
        StyleBundle(UIContextSerializable(), DefaultUIScreens.INFORMATION)
    }

    /**
     * Uses the parent's screen name only when the parent is a DefaultUIFragment. With no parent,
     * or any other parent, it returns a new screen tagged invalid on every read.
     */
    open val screenName: DefaultUIScreen
        get() {
            return parentFragment?.let {
                return (it as? DefaultUIFragment<*>)?.screenName ?: object : DefaultUIScreen {
                    override val tag: String = "invalid"
                }
            } ?: run {
                object : DefaultUIScreen {
                    override val tag: String = "invalid"
                }
            }
        }

    @LayoutRes
    abstract fun provideLayoutView(): Int?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no layout id, the Fragment default is returned instead. The inflated root is made
        // clickable and focusable with a click listener that only logs, so taps on it are consumed
        // rather than reaching views underneath.
        provideLayoutView()?.let { viewId ->
            inflater.inflate(viewId, container, false)?.let { view ->
                view.isClickable = true
                view.isFocusableInTouchMode = true
                view.isFocusable = true
                view.setOnClickListener {
                    Timber.d("")
                }
                return view
            } ?: run {
                return super.onCreateView(inflater, container, savedInstanceState)
            }
        } ?: run {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The background uses the body style of this screen's bundle, while the separator, if the
        // layout has ts_section_separator, uses the screen-level attributes.
        val uiStyleAttributes = UIStyleAttributes(styleBundle)
        (this as? DefaultUIFragment<*>)?.let { fragment ->
            view.setBackgroundColor(
                fragment.uiContext.getStyle(
                    UIStyleAttributes(styleBundle, "body")
                ).backgroundColorHex)
            view.findViewById<View>(R.id.ts_section_separator)?.let {
                fragment.uiContext.applyStyleToSectionSeparator(uiStyleAttributes, it)
            }
        }
        // Only a top-level fragment changes the activity window, and nested fragments leave it to
        // their parent; onDestroyView applies the same test before resetting.
        if (parentFragment == null) modifyWindowSettings()
    }

    override fun onPause() {
        super.onPause()
        closeKeyboard()
    }

    override fun onDestroyView() {
        if (parentFragment == null) resetWindowSettings()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Items already in the menu are removed before the superclass call, so this fragment
        // starts from an empty options menu.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * -10 marks "not saved". Only the first of repeated modify calls saves, and the reset restores
     * any saved value, SCREEN_ORIENTATION_UNSPECIFIED (-1) included, then marks it not saved.
     */
    private var unmodifiedOrientation: Int = -10

    fun modifyWindowSettings() {
        activity?.apply {
            // Orientation is only changed below Android O; on newer versions only the secure flag
            // can be applied.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Example: if the activity requested portrait (1), the first call saves 1 and
                // later calls keep it, so resetWindowSettings restores 1 even after several modify
                // calls.
                if (unmodifiedOrientation == -10) unmodifiedOrientation = requestedOrientation
                // With ORIENTATION_SUPPORT off the screen is locked to portrait; with it on,
                // orientation is left unspecified.
                requestedOrientation = if (DefaultUIHandlerHostingContext.ORIENTATION_SUPPORT) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
            if (DefaultUIHandlerHostingContext.SECURED) {
                window?.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
        }
    }

    fun resetWindowSettings() {
        activity?.apply {
            // Nothing is restored when no orientation was saved, as on Android O and above. The
            // secure flag is cleared whenever SECURED is set, whether or not modifyWindowSettings
            // ran.
            if (unmodifiedOrientation != -10) {
                requestedOrientation = unmodifiedOrientation
                unmodifiedOrientation = -10
            }
            if (DefaultUIHandlerHostingContext.SECURED) {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

}
