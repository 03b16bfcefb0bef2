/*
 * Holder side of styling: apply casts its argument to the adapter type and forwards it.
 */
package com.ts.sdk.ui.views.styles

interface IViewHolderWithStyleBundle<Adapter: IAdapterWithStyleBundle> {

    fun apply(parent: Any) {
        @Suppress("UNCHECKED_CAST")
        applyStyleBundle(parent as Adapter)

    }

    fun applyStyleBundle(adapter: Adapter)
}
