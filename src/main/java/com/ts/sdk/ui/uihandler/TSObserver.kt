package com.ts.sdk.ui.uihandler

import androidx.lifecycle.Observer

import com.ts.mobile.sdk.util.ObservableFuture

/**
 * An implementation of the [Observer] interface that offers a way of observing the result and the
 * rejection of an [TSLiveData] instance by implementing the [onComplete] and the [onReject]
 * methods.
 *
 * Every SDK operation that uses a [LiveData] requires a [TSObserver] instance with an
 * `onChanged` event handler that accepts [TSPair].
 *
 * Where possible, the implementation of these event handlers should run operations on the following
 * dispatchers:
 * * [Dispatchers.Default]
 * * [Dispatchers.Main]
 * * [Dispatchers.IO].
 *
 * If your application has custom dispatchers, employ methods such as [runBlocking] with the
 * [CoroutineDispatcher.immediate] dispatcher.
 *
 * Failing that, and where appropriate, it is good practice in GUI apps to run
 * [CoroutineScope.launch] with the [Dispatchers.Main.immediate] dispatcher when you manipulate
 * GUI components.
 *
 * Observers can unregister in the [Observer.onChanged] event handler.
 *
 * In library modules, we recommend observing instances of [LiveData] by using instances of the
 * [ObservableFuture.Listener] class.
 * Otherwise, the library needs to carry a dependency on the Android SDK libraries.
 *
 * @param V The type of the result value.
 * @param E The type of the object that carries the error details.
 */
abstract class TSObserver<V, E> : Observer<TSPair<V, E>>, ObservableFuture.Listener<V, E> {
    /**
     * Null unless registered through TSLiveData.observe or observeForever, in which case
     * getClientContext returns null.
     */
    internal var liveData: TSLiveData<V, E>? = null
    /**
     * Gets the custom data provided in the [LiveData].
     */
    fun getClientContext(): Map<String, Any>? = liveData?.clientContext

    /**
    * Called when the data is changed.
    * @param t The new data.
    */
    override fun onChanged(t: TSPair<V, E>?) {
        // All observers share one pair, so if another observer or completed read the result first,
        // this is null.
        val result: V? = t?.complete
        // A null result counts as absent, so a completion carrying null with no rejection fires
        // neither callback.
        if (result != null) {
            onComplete(result)
        } else {
            // The rejection is only read (and thereby consumed) when there is no result.
            val error: E? = t?.reject
            if (error != null) {
                onReject(error)
            }
        }
    }
}
