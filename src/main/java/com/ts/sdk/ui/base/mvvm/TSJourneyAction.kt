package com.ts.sdk.ui.base.mvvm

import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.UIContext
import com.ts.mobile.sdk.UIHandler
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.uihandler.inner.ScreensBuilder
import java.lang.ref.SoftReference
import timber.log.Timber

/**
 *
 * The action that can be executed and have View with ViewModel behind it (where ViewModel is not mandatory).
 *
 */
interface TSJourneyAction {

    /**
     * The UI context used to display the UI View of this action.
     */
    val uiContext: UIContext?
        get() = actionContext?.uiContext ?: clientContext.findUIContext()

    /**
     * The action context is a UI array populated by the SDK.
     */
    var actionContext: PolicyAction?

    /**
     * The client context is a UI array populated by the request.
     */
    var clientContext: Map<String, Any?>?

    /**
     * The class of fragment that is dealing with this action.
     */
    val fragmentClass: Class<out Fragment>?

    /**
     * The router manager that is managing this Action's View.
     */
    val routerManager: TSSessionRouter

    /**
     * The class of ViewModel that is dealing with this Action.
     */
    val viewModelClass: Class<out BaseViewModel>?

    /**
     * The ViewModel listener that completes the View with its ViewModel.
     */
    val viewModelListener: ViewModelInitializeListener<*>

    /**
     * Auxiliary field used to store the Fragment that was created.
     */
    var fragment: SoftReference<Fragment>?

    /**
     * Auxiliary field used to store the ViewModel that was created.
     */
    var viewModel: TSViewModel<TSJourneyAction>?

    /**
     * Whether this journey action expects a UI.
     * Should be set to false if only SDK interaction is going to happen (in ViewModel).
     * Decide if we call onCreateView() and onDestroyView().
     */
    var shouldShowUI: Boolean

    /**
     * We are triggering existence/start of the indicator with this method.
     */
    fun startActivityIndicator() {
        (routerManager as? UIHandler)?.startActivityIndicator(actionContext, clientContext)
    }

    /**
     * Manages the Fragment creation with its ViewModel using Dependency Injection all the way to Fragment Manager.
     * [routerManager] routes to the proper Fragment Manager of the request.
     */
    fun onCreateView(routerManager: TSSessionRouter) {
        // Runs before the shouldShowUI check, so the action's UI context is added to the client
        // context whether or not a fragment is created.
        clientContext.addUIContext(actionContext?.uiContext)
        // When false, no fragment is built or routed, and only the ViewModel side of the action is
        // expected to run.
        if (shouldShowUI) {
            Timber.i("onCreateView() created fragment $fragmentClass")
            // create Fragment and DI the ViewModel
            ScreensBuilder.initFragment(this)
            // route to Fragment Managers
            routerManager.addWithSession(this)
        } else {
            Timber.i("onCreateView() skipped. No UI.")
        }
    }

    /**
     * Closes the current View by the routed Fragment Manager. Connects returning back with RxJava and Promise Future.
     * Clears the View.
     * [routerManager] routes to the proper Fragment Manager of the request.
     */
    fun onDestroyView(routerManager: TSSessionRouter) {
        // Mirrors onCreateView. With shouldShowUI false nothing was added, so nothing is removed.
        // Keep the flag unchanged between the two calls.
        if (shouldShowUI) {
            Timber.i("onDestroyView() destroying fragment $fragmentClass")
            // routes the end of View to the proper Fragment Manager
            routerManager.removeWithSession(this)
            // release the ViewModel owned by Fragment
            ScreensBuilder.deinitViewModel(this)
        } else {
            Timber.i("onDestroyView() skipped. No UI.")
        }
    }

    /**
     * Nothing checks the requested type here. A wrong type argument surfaces where the caller uses
     * the result, not at this cast.
     */
    @Suppress("UNCHECKED_CAST")
    fun <ViewModel : TSViewModel<*>> viewModel(): ViewModel {
        return this.viewModel as ViewModel
    }

}
