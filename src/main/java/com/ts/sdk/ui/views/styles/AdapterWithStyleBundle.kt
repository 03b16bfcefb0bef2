/*
 * Base RecyclerView adapter that holds a style bundle and lets each new view holder style itself
 * from this adapter.
 */
package com.ts.sdk.ui.views.styles

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class AdapterWithStyleBundle<VH>(override val styleBundle: StyleBundle) : RecyclerView.Adapter<VH>(),
    IAdapterWithStyleBundle where VH : RecyclerView.ViewHolder, VH : IViewHolderWithStyleBundle<*> {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val vh = onCreateViewHolderWithStyle(parent, viewType)
        // Subclasses only build the holder; styling happens here, before RecyclerView receives it.
        vh.apply(this)
        return vh
    }
    abstract fun onCreateViewHolderWithStyle(parent: ViewGroup, viewType: Int): VH
}
