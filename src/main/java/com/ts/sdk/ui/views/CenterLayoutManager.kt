/*
 * A linear layout manager whose smooth scroll places the target item in the middle of the list
 * instead of just bringing it into view. smoothScrollToPosition builds a new scroller on every
 * call. That scroller's distance calculation lines up the item's center with the center of the
 * visible area.
 */
package com.ts.sdk.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager : LinearLayoutManager {
    constructor(context: Context) : super(context) {}

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    ) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller: RecyclerView.SmoothScroller = CenterSmoothScroller(recyclerView.context)
        // The target has to be set before the scroll starts, because the scroller searches for
        // that position.
        smoothScroller.setTargetPosition(position)
        startSmoothScroll(smoothScroller)
    }

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {


        /**
         * snapPreference is ignored, so every item is centered whatever direction it comes from.
         */
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Example: a view spanning 100 to 200 inside a box spanning 0 to 600 has viewMid 150
            // and boxMid 300. The method returns 150, a shift that moves the view's center onto
            // the box's center.
            val viewMid = viewStart + (viewEnd - viewStart) / 2
            val boxMid = boxStart + (boxEnd - boxStart) / 2
            return boxMid - viewMid
        }
    }
}
