/*
 * A grid layout that measures itself as zero by zero when no Button among its descendants is
 * visible, so a bar whose buttons are all hidden takes no space. Measuring walks the child tree
 * depth first and stops at the first visible button. If it finds one, the grid measures normally.
 */
package com.ts.sdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout

/**
 * Self collapsing button bar, if none of the buttons it contains is visible then this bar will take 0,0 size
 */
class CollapsingButtonBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // In the layout editor preview, the bar always measures normally.
        if (isInEditMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        var collapse = true
        fun collapseCheck(viewGroup : ViewGroup) {
            for (i in 0 until viewGroup.childCount) {
                // Only a Button's own visibility is read. Views that are neither a Button nor a
                // ViewGroup are skipped, and nested groups are searched recursively.
                when (val view = viewGroup.getChildAt(i)) {
                    is Button -> {
                        if (view.visibility == View.VISIBLE) {
                            collapse = false
                        }
                    }
                    is ViewGroup -> collapseCheck(view)
                }
                // After a recursive call finds a visible button, this also stops the outer loops.
                if (!collapse) {
                    break
                }
            }
        }

        collapseCheck(this)

        if (collapse) {
            // Children are not measured when the bar collapses.
            setMeasuredDimension(0, 0)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
