/*
 * Draws a countdown ring and pie. draw insets the bounds by the stroke width, strokes the circle,
 * then fills a sweep for the Drawable level. Each level change redraws it.
 */
package com.ts.sdk.ui.views

import android.app.Activity
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.ts.mobile.sdk.UIStyle
import com.ts.sdk.ui.views.styles.tintColorHex

/**
 * A countdown pie in the style's tint: a ring, filled clockwise from the top for level out of
 * levelSize.
 */
class PieProgressDrawable(activity: Activity, style: UIStyle) : Drawable() {

    /**
     * Two density-independent pixels converted to pixels; at density 3 this is 6.
     */
    private val strokeWidth = 2 * activity.resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = style.tintColorHex }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = style.tintColorHex
        this.style = Paint.Style.STROKE
        strokeWidth = this@PieProgressDrawable.strokeWidth
    }
    private val oval = RectF()

    /**
     * The level of a full pie.
     */
    var levelSize: Int = 1

    override fun draw(canvas: Canvas) {
        oval.set(bounds)
        // The stroke is centred on the oval's edge, so insetting by the full width keeps the ring
        // inside the bounds.
        oval.inset(strokeWidth, strokeWidth)
        canvas.drawOval(oval, ringPaint)
        if (levelSize > 0) {
            // The level is capped at levelSize. With levelSize 30 and level 15 the sweep is 180
            // degrees, starting at twelve o'clock (-90) and running clockwise. A levelSize of 0 or
            // less skips the fill instead of dividing by it.
            canvas.drawArc(oval, -90f, 360f * level.coerceAtMost(levelSize) / levelSize, true, fillPaint)
        }
    }

    override fun onLevelChange(level: Int): Boolean {
        // Returning true tells the caller that the drawable's appearance changed.
        invalidateSelf()
        return true
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        ringPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        ringPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
