/*
 * A RecyclerView holder that carries the style-bundle interface. Its ViewGroup constructor
 * inflates the layout without attaching it, and overrides of apply must call super to reach the
 * interface's implementation.
 */
package com.ts.sdk.ui.views.styles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

abstract class ViewHolderWithStyleBundle<Parent: IAdapterWithStyleBundle> : RecyclerView.ViewHolder,
    IViewHolderWithStyleBundle<Parent> {

    constructor(parent: ViewGroup, layout: Int) : this(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    constructor(itemView: View): super(itemView)

    @CallSuper
    override fun apply(parent: Any) {
        super.apply(parent)
    }
}
