/*
 * Stores a PromiseFuture behind a delegated property so it is handed out once. A read returns the
 * stored value and clears it, so later reads get null until the next write.
 */
package com.ts.sdk.ui.base.utils

import com.ts.mobile.sdk.util.PromiseFuture

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class PromiseFutureDelegate<V, E>: ReadWriteProperty<Any, PromiseFuture<V, E>?> {
    private var promise: PromiseFuture<V, E>? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): PromiseFuture<V, E>? {
        return promise?.also {
            // Value is returned once and then cleared to the initial null
            promise = null
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: PromiseFuture<V, E>?) {
        // Replaces any promise that has not been read yet.
        promise = value
    }
}
