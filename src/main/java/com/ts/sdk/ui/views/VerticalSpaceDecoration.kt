/*
 * Adds vertical gaps of one fixed size around RecyclerView items. getItemOffsets always gives the
 * first item a top gap and the last item a bottom gap. It gives other items top or bottom gaps
 * only when the matching flag is set, and left and right gaps when side space is on.
 */
package com.ts.sdk.ui.views

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.utils.getDimen

open class VerticalSpaceDecoration(
    protected val height: Int,
    protected val shouldAddSideSpace: Boolean = true,
    protected val shouldAddTopSpace: Boolean = false,
    protected val shouldAddBottomSpace: Boolean = false
) : RecyclerView.ItemDecoration() {

    /**
     * Uses the ts_padding01 dimension with every flag off, so only the list's outer top and bottom
     * get spacing.
     */
    constructor(context: Context) : this(context.getDimen(R.dimen.ts_padding01), false, false, false)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (isFirstItem(position, state)) {
            outRect.top = height
        } else if (shouldAddTopSpace) {
            outRect.top = height
        }
        // A single-item list gets both a top and a bottom gap.
        if (isLastItem(position, state)) {
            outRect.bottom = height
        } else if (shouldAddBottomSpace) {
            outRect.bottom = height
        }
        if (shouldAddSideSpace) {
            outRect.left = height
            outRect.right = height
        }
    }

    protected fun isLastItem(position: Int, state: RecyclerView.State) =
        position == state.itemCount - 1

    protected fun isFirstItem(position: Int, state: RecyclerView.State) =
        position == 0

}
