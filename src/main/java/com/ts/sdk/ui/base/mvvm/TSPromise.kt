package com.ts.sdk.ui.base.mvvm

import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.base.DIProvider
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.uihandler.BaseViewModel
import java.lang.ref.SoftReference
import timber.log.Timber

/**
 * A Promise Future that is associated with presenting some View (Fragment) and has ViewModel behind it.
 */
abstract class TSPromise<V, E> protected constructor(
        fragmentClass: Class<out Fragment>,
        viewModelClass: Class<out BaseViewModel>,
        override var actionContext: PolicyAction? = null,
        override var clientContext: Map<String, Any?>? = null
) : PromiseFuture<V, E>(), TSJourneyAction {

    /**
     * A soft reference lets the fragment be collected under memory pressure, so get() may return
     * null.
     */
    override var fragment: SoftReference<Fragment>? = null

    override var viewModel: TSViewModel<TSJourneyAction>? = null

    override var fragmentClass: Class<out Fragment> = fragmentClass

    override var viewModelClass: Class<out BaseViewModel> = viewModelClass

    /**
     * The router is fetched from the injector on first use, normally in startSession, not at
     * construction.
     */
    override val routerManager: TSSessionRouter by lazy {
        DIProvider.injector.requestOrCreateInstance<TSSessionRouter>(TSSessionRouter::class.java)
    }

    override val viewModelListener: ViewModelInitializeListener<TSViewModel<TSJourneyAction>> by lazy {
        ViewModelInitializeListener(this)
    }

    // flag to make sure that complete() is handled only once
    @Volatile
    private var isCompletePending = true

    // flag to make sure that the session is started only when the first Promise Listener is hooked up
    // this enables us to keep partial life-cycle also on Promise Future without two event handlers
    @Volatile
    private var isAwaitingFirstListener = true

    /**
     * Set to false before the first listener is added to run without creating a fragment.
     */
    override var shouldShowUI = true

    override fun addListener(who: ObservableFuture.Listener<V, E>?) {
        // The listener is registered before the session starts, so a completion raised during
        // startSession already reaches it.
        super.addListener(who)
        // Lambda expressions in Kotlin will still construct a new instance of Listener class
        // behind the scenes.
        // Because of that, we are using our flag to see if we ever had a listener before
        if (isAwaitingFirstListener) {
            // The flag starts true and is cleared by the first listener. Later listeners never
            // start the session again.
            isAwaitingFirstListener = false
            startSession()
        }
    }

    /**
     * Starts this view. Manages the view lifecycle for a new TS UI Promise/Source.
     */
    protected open fun startSession() {
        // this manages the onCreateView()
        onCreateView(routerManager)
    }

    /**
     * Ends this view. Manages the view lifecycle for a new TS UI Promise/Source.
     */
    protected open fun endSession() {
        // this manages the onDestroyView()
        onDestroyView(routerManager)
    }

    /**
     * Only the first call takes effect. Later values are dropped and never reach super.complete.
     */
    override fun complete(value: V) {
        if (isCompletePending) {
            isCompletePending = false
            // The view is torn down before listeners receive the value.
            endSession()
            Timber.d("complete() finished promise of %s.", this.javaClass.simpleName)
            super.complete(value)
        }
    }
}
