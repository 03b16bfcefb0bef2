/*
 * Binds each label in btns to a row and reports clicks to onClickListener with the label and its
 * position. The style bundle is handed to the base class, which creates rows through
 * onCreateViewHolderWithStyle.
 */
package com.ts.sdk.ui.views.base

import android.view.ViewGroup
import com.ts.sdk.ui.views.styles.AdapterWithStyleBundle
import com.ts.sdk.ui.views.styles.StyleBundle

class OptionsRecyclerAdapter(styleBundle: StyleBundle, protected val btns: List<String>, protected val onClickListener: (String, Int)-> Unit): AdapterWithStyleBundle<VH>(styleBundle){

    override fun getItemCount() = btns.size

    override fun onCreateViewHolderWithStyle(parent: ViewGroup, viewType: Int) = VH(parent)

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Label and position are captured at bind time, so a click reports the position the row
        // had when it was bound.
        val label = btns[position]
        holder.btn.text = label
        holder.btn.setOnClickListener{
            onClickListener(label, position)
        }
    }
}
