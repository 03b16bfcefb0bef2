/*
 * Draws a set of concentric ripples that grow and fade in a staggered loop around the centre of
 * this layout. build takes a Builder, makes one shared Paint and centred square layout params,
 * then adds rippleAmount hidden RippleView children. It gives each child looping ScaleX, ScaleY
 * and Alpha animators, and plays them all in one AnimatorSet. startRippleAnimation shows the
 * children and starts the set, and stopRippleAnimation ends it. build must run before either call,
 * since the paint, builder and set are lateinit.
 */
package com.ts.sdk.ui.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import com.ts.sdk.ui.base.utils.getColorAttr
import com.ts.sdk.ui.R
import kotlin.math.min

class RippleLayout : RelativeLayout {

    companion object {
        private var DEFAULT_RIPPLE_COUNT = 4
        private var DEFAULT_DURATION_TIME = 2000
        private var DEFAULT_SCALE = 1.65f
        private val DEFAULT_FILL_TYPE = Paint.Style.FILL
    }

    private val animatorList: MutableList<Animator> = mutableListOf()
    private val rippleViewList: MutableList<RippleView> = mutableListOf()
    var isRippleAnimationRunning = false
        private set
    private lateinit var rippleParams: LayoutParams
    private lateinit var paint: Paint
    private lateinit var builder: RippleLayout.Builder
    private lateinit var animatorSet: AnimatorSet

    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

    constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int) : super(context, attributes, defStyleAttr)

    data class Builder(internal var rippleColor: Int,
                       internal var rippleRadius: Float,
                       internal var rippleDurationTime: Int,
                       internal var rippleAmount: Int,
                       internal var rippleScale: Float,
                       internal var rippleType: Paint.Style,
                       internal var rippleStrokeWidth: Float) {

        // Defaults are the theme accent colour, a radius of half the ts_padding08 dimension, 4
        // ripples over 2000 ms scaled to 1.65, filled style and no stroke.
        constructor(activity: Activity) : this(
                activity.getColorAttr(R.attr.colorAccent),
                activity.resources.getDimension(R.dimen.ts_padding08) / 2.0f,
                DEFAULT_DURATION_TIME,
                DEFAULT_RIPPLE_COUNT,
                DEFAULT_SCALE,
                DEFAULT_FILL_TYPE,
                0.0f
        )

        // Stagger between ripples, computed once on first read: with the defaults 2000 / 4 gives
        // 500 ms. Later changes to duration or amount are not picked up.
        internal val rippleDelay: Int by lazy { rippleDurationTime / rippleAmount }

    }

    /**
     * Each call appends new children and animators to the existing lists rather than replacing
     * them.
     */
    fun build(builder: RippleLayout.Builder) {
        this.builder = builder
        val paint = Paint()
        with(paint) {
            isAntiAlias = true
            style = builder.rippleType
            color = builder.rippleColor
            this@RippleLayout.paint = this
        }
        // Square child size holds the circle plus its stroke: radius 8 and stroke 1 give (8 + 1) *
        // 2 = 18 px.
        val size = ((builder.rippleRadius + builder.rippleStrokeWidth) * 2.0f).toInt()
        rippleParams = LayoutParams(size, size).apply {
            addRule(CENTER_IN_PARENT, TRUE)
        }
        val animatorSet = AnimatorSet()
        with(animatorSet) {
            // The set's duration is applied to every child animator, so one cycle of every ripple
            // lasts rippleDurationTime.
            setDuration(builder.rippleDurationTime.toLong())
            interpolator = AccelerateDecelerateInterpolator()
            this@RippleLayout.animatorSet = this
        }
        for (i in 0 until builder.rippleAmount) {
            val rippleView = RippleView(context)
            addView(rippleView, i, rippleParams)
            rippleViewList.add(rippleView)
            with(ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, builder.rippleScale)) {
                // The ripples loop until the set is ended.
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                // Ripple i starts i * rippleDelay ms late, so the defaults start them at 0, 500,
                // 1000 and 1500 ms, spread evenly over one cycle.
                startDelay = i * builder.rippleDelay.toLong()
                animatorList.add(this)
            }
            with(ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, builder.rippleScale)) {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                startDelay = i * builder.rippleDelay.toLong()
                animatorList.add(this)
            }
            with(ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0.0f)) {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                startDelay = i * builder.rippleDelay.toLong()
                animatorList.add(this)
            }
        }
        // All animators start together, and each one honours its own start delay.
        animatorSet.playTogether(animatorList)
    }

    fun startRippleAnimation() {
        // The guard stops a second call from restarting a set that is already running.
        if (!isRippleAnimationRunning) {
            rippleViewList.forEach { view -> view.visibility = View.VISIBLE }
            animatorSet.start()
            isRippleAnimationRunning = true
        }
    }

    fun stopRippleAnimation() {
        if (isRippleAnimationRunning) {
            // The children are not hidden again here.
            animatorSet.end()
            isRippleAnimationRunning = false
        }
    }

    private inner class RippleView(context: Context) : View(context) {

        override fun onDraw(canvas: Canvas) {
            // Integer half of the shorter side is both the centre and the outer radius. The stroke
            // width is taken off so the stroke stays in bounds: an 18 px view with stroke 1 draws
            // at (9, 9) with radius 8.
            val radius = min(width, height) / 2
            canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius - builder.rippleStrokeWidth, paint)
        }

        init {
            // Children start hidden, so nothing shows until startRippleAnimation.
            visibility = View.INVISIBLE
        }
    }

}
