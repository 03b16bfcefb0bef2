package com.ts.sdk.ui.uihandler

import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.ts.mobile.sdk.util.ObservableFuture

/**
 * A subclass of [LiveData] that offers an alternative method to access the result or error for an
 * operation that the SDK handled asynchronously.
 *
 * Where other [LiveData] implementations enable you to get the last [Observer]
 * [value], or pending value if available, by using the [LiveData.getValue] method, authentication
 * and session creation operations use this class.
 *
 * By interacting with an instance of this class, you can use methods to assess these states:
 * * Whether the SDK has a complete operation result - in Kotlin apps, you can use
 * [completed!!][completed] in preference of the [LiveData.getValue].
 * * Whether the SDK has a rejected operation result - in Kotlin apps, you can use
 * [rejected!!][rejected] in preference of the [LiveData.getValue].
 *
 * The value that the [LiveData.getValue] method returns is a [TSPair] object.
 * When the operation occurs, the implementation that you supply with the [TSObserver] must implement
 * the [onComplete] callback to process the success outcome or the [onReject] callback to handle an
 * error.
 *
 * Observers can only update when the SDK sets a new value. The client app must never mutate this
 * value.
 *
 * If the [observe] or [observeForever] methods receive a [TSObserver] instance, observers cannot be
 * reassigned to another [LiveData]. Always call the [removeObserver]
 * method to unregister an instance of [TSObserver], notably in the activity or fragment
 * `onDestroy` lifecycle callback.
 *
 * In library modules, we recommend observing instances of [LiveData] by using instances of the
 * [ObservableFuture.Listener] class.
 * Otherwise, the library needs to carry a dependency on the Android SDK libraries.
 *
 * @param V The type of the result value.
 * @param E The type of the object that carries the error details.
 */
open class TSLiveData<V, E> internal constructor() :
    LiveData<TSPair<V, E>>(), ObservableFuture.Listener<V, E> {

    /**
     * Set only through withClientContext; TSObserver.getClientContext reads it through the
     * back-reference assigned in observe.
     */
    var clientContext: Map<String, Any>? = null
        private set

    /**
     * Each result becomes a pair with exactly one non-null side, the shape TSObserver.onChanged
     * expects.
     */
    @Keep
    override fun onComplete(complete: V) {
        // The public setValue throws, so the value must go through super. LiveData requires
        // setValue on the main thread.
        super.setValue(TSPair(complete, null))
    }

    @Keep
    override fun onReject(reject: E) {
        super.setValue(TSPair(null, reject))
    }

    /**
     * Define an observer that observes the result or error.
     *
     * Use this method in preference to the other [observe] methods of [LiveData].
     *
     * @param owner A lifecycle owner.
     * @param observer The [TSObserver] that receives the result or error.
     *
     */
    @Keep
    fun observe(owner: LifecycleOwner, observer: TSObserver<V, E>) {
        // Assigned before registering, because LiveData may dispatch an existing value during
        // registration, and getClientContext must already work in that first callback.
        observer.liveData = this
        super.observe(owner, observer)
    }

    /**
     * Overloaded version of the [observe] method which takes an [ObservableFuture.Listener] as parameter.
     *
     * @param owner A lifecycle owner.
     * @param listener The [ObservableFuture.Listener] that receives the result or error. A Kotlin lambda
     * function automatically subclasses Java implementation of this interface.
     */
    @Keep
    fun observe(owner: LifecycleOwner, listener: ObservableFuture.Listener<V, E>) {
        // The wrapper is never returned, so the caller cannot hand it to removeObserver; it is
        // dropped only when the owner's lifecycle is destroyed or through removeObservers(owner).
        observe(owner, object : TSObserver<V, E>() {
            override fun onComplete(complete: V) {
                listener.onComplete(complete)
            }

            override fun onReject(reject: E) {
                listener.onReject(reject)
            }
        })
    }

    /**
     * Define an observer that is subscribed until removed.
     *
     * Use this method in preference to the [observeForever] method of [LiveData].
     *
     * @param observer The [TSObserver] that receives the result or error.
     */
    @Keep
    fun observeForever(observer: TSObserver<V, E>) {
        // Must precede registration: observeForever dispatches any current value immediately.
        observer.liveData = this
        super.observeForever(observer)
    }

    /**
     * Overloaded version of the [observeForever] method which takes an [ObservableFuture.Listener] as parameter.
     *
     * @param listener The [ObservableFuture.Listener] that receives the result or error.
     * A Kotlin lambda function automatically subclasses Java implementation of this interface.
     */
    @Keep
    fun observeForever(listener: ObservableFuture.Listener<V, E>) {
        // This wrapper cannot be reached by the caller, so it stays registered for the life of
        // this instance.
        observeForever(object : TSObserver<V, E>() {
            override fun onComplete(complete: V) {
                listener.onComplete(complete)
            }

            override fun onReject(reject: E) {
                listener.onReject(reject)
            }
        })
    }

    /**
     * This method is not used by this implementation and must not be called by client apps.
     *
     * Use the [observeForever] methods.
     *
     * @param observer The observer that would receive the result or error.
     */
    override fun observeForever(observer: Observer<in TSPair<V, E>>) {
        // Blocking plain observers forces every registration through the TSObserver overload,
        // which sets liveData. A TSObserver typed only as Observer also lands here and throws.
        throw DefaultUIHandlerUnsupportedException(
                "Use 'observeForever' with ${TSObserver::class.java} or ${ObservableFuture.Listener::class.java}")
    }

    /**
     * This method is not used by this implementation and must not be called by client apps.
     *
     * Use the [observe] methods.
     *
     * @param owner A lifecycle owner.
     * @param observer The observer that would receive the result or error.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in TSPair<V, E>>) {
        throw DefaultUIHandlerUnsupportedException(
                "Use 'observe' with ${TSObserver::class.java} or ${ObservableFuture.Listener::class.java}")
    }

    /**
     * This method is not supported; the SDK sets the value internally.
     *
     * @param value A [TSPair], which is the result or the error.
     */
    override fun setValue(value: TSPair<V, E>?) {
        // Values arrive only through onComplete and onReject, which bypass this override via
        // super.setValue.
        throw DefaultUIHandlerUnsupportedException(
                "'setValue' not supported with ${TSLiveData::class.java}. The Transmit SDK sets a value internally.")
    }

    /**
     * This method is not compatible with this class. Client apps must use the [completed] or
     * [rejected] properties instead.
     *
     * @throws DefaultUIHandlerUnsupportedException always.
     */
    override fun getValue(): TSPair<V, E>? {
        // Reading through super in completed and rejected still works, since only this public
        // override throws.
        throw DefaultUIHandlerUnsupportedException(
                "'getValue' not supported with ${TSLiveData::class.java}. Use '${TSLiveData<V, E>::completed}' or '${TSLiveData<V, E>::rejected}' variables")
    }


    /**
    * The observed outcome, for example an instance of the
    * [Authenticator], when the authentication operation is complete, or null.
    */
    val completed: V?
        get() {
            // Reading complete clears it in the shared pair. A second read returns null, and
            // observers dispatched later see no result.
            val pair: TSPair<V, E>? = super.getValue()
            return pair?.complete
        }

    /**
    * The observed [TSError], if an error has occurred, or null.
    */
    val rejected: E?
        get() {
            // Consumes the rejection the same way; only the first reader of the current pair gets
            // it.
            val pair: TSPair<V, E>? = super.getValue()
            return pair?.reject
        }

    /**
    * Sets custom key-value data on the instance, enabling you to obtain the data from the instance later.
    *
    * @param clientContext The custom data.
    */
    fun withClientContext(clientContext: Map<String, Any>?) : TSLiveData<V, E> {
        // Passing null clears any earlier context. Returning this lets the call be chained where
        // the instance is created.
        this.clientContext = clientContext
        return this
    }
}
