/*
 * Holds view-model callbacks until the view model is marked ready, then runs them against
 * session.viewModel; later calls run at once.
 */
package com.ts.sdk.ui.base

import com.ts.sdk.ui.base.mvvm.TSJourneyAction
import com.ts.sdk.ui.base.utils.OneTimeSetterBooleanDelegate

class ViewModelInitializeListener<ViewModel> (private val session: TSJourneyAction) {

    private var incrementalKey = 0
    private val queuedViewModelRunnable: MutableMap<Int, (ViewModel) -> Unit> = mutableMapOf()

    /**
     * The block replays queued callbacks in key order, since the map keeps insertion order. It
     * passes isReady as true so none is queued again, then empties the map. Example: callbacks
     * queued under keys 0 and 1 run as 0 then 1.
     */
    var isViewModelReady by OneTimeSetterBooleanDelegate(false) {
        queuedViewModelRunnable.forEach { (_, v) ->
            runInViewModel(true, v)
        }
        queuedViewModelRunnable.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun runInViewModel(runnable: (viewModel: ViewModel) -> Unit) {
        runInViewModel(isViewModelReady, runnable)
    }

    @Suppress("UNCHECKED_CAST")
    fun runInViewModel(isReady: Boolean, runnable: (viewModel: ViewModel) -> Unit) {
        if (isReady) runnable.invoke(session.viewModel as ViewModel)
        else queuedViewModelRunnable[incrementalKey++] = runnable
    }
}
