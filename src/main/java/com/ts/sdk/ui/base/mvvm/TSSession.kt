/*
 * Base for a UI session. It holds the fragment and view model classes, the client and policy
 * action contexts, and a router that is resolved lazily. It passes that router to onCreateView
 * when the session starts and to onDestroyView when it ends.
 */
package com.ts.sdk.ui.base.mvvm

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.base.DIProvider
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.uihandler.BaseViewModel

import java.lang.ref.SoftReference

abstract class TSSession protected constructor(
    override var fragmentClass: Class<out Fragment>?,
    override var viewModelClass: Class<out BaseViewModel>?
) : TSJourneyAction {
    override var fragment: SoftReference<Fragment>? = null
    override var viewModel: TSViewModel<TSJourneyAction>? = null

    override var clientContext: Map<String, Any?>? = null
    override var actionContext: PolicyAction? = null

    override var shouldShowUI = true

    /**
     * Built once, on first access, with this session passed in; later reads return the same
     * listener.
     */
    override val viewModelListener: ViewModelInitializeListener<out BaseViewModel> by lazy {
        ViewModelInitializeListener<TSViewModel<*>>(this)
    }

    override val routerManager: TSSessionRouter by lazy {
        // The router is taken from the DI injector the first time it is read, so startSession and
        // endSession use the same instance.
        DIProvider.injector.requestOrCreateInstance(TSSessionRouter::class.java)
    }

    open fun startSession(clientContext: Map<String, Any>?, actionContext: PolicyAction?) {
        // Both contexts are stored before onCreateView runs, so anything it reaches through this
        // session already sees the new values.
        this.actionContext = actionContext
        this.clientContext = clientContext

        onCreateView(routerManager)
    }

    open fun endSession() {
        onDestroyView(routerManager)
    }
}
