package com.ts.sdk.ui.uihandler

/**
 * Defines a pair containing either a standard outcome within the
 * [TS Authenticator SDK data model][guide:com.ts.mobile.sdk.manifest] or an
 * [TSError] implementation to carry error details.
 *
 * Use the [complete] property to retrieve an operation result. Use the
 * [reject] property to retrieve an operation rejection.
 *
 * @param V The type of the result property.
 * @param E The type of the reject property.
 */
class TSPair<V, E> internal constructor(
    complete: V?,
    reject: E?
) {

    /**
     * The operation value result, if the operation was successful.
     * Reading it returns the value once and clears it.
     */
    var complete: V? = complete
        get() {
            // Consume-once: the pair is shared by every observer and by TSLiveData.completed, so
            // only the first read gets the value.
            val result = field
            field = null
            return result
        }

    /**
     * The operation rejected result, if the operation was unsuccessful.
     * This is typically a [TSError] instance. Reading it returns the value once and clears it.
     */
    var reject: E? = reject
        get() {
            // Same rule as complete: after one read, later readers of this pair get null.
            val error = field
            field = null
            return error
        }
}
