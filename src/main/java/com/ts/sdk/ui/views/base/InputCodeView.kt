/*
 * Holds one of two code entry views, chosen by length in init, and forwards each
 * InputCodeViewApplier call to whichever one exists. init must run before any other call, because
 * getCurrentInputView throws a NullPointerException while neither view has been created.
 */
package com.ts.sdk.ui.views.base

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

import com.ts.sdk.ui.R
import com.ts.sdk.ui.views.styles.StyleBundle

abstract class InputCodeView : FrameLayout, InputCodeViewApplier {

    private var longCodeView: LongCodeInputView? = null
    private var shortCodeView: ShortCodeInputView? = null

    /**
     * Set by init; changing it directly is not passed on to the child view.
     */
    var inputLength: Int = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The getter and the setter both delegate to the child view, so no bundle is stored here.
     */
    override var styleBundle: StyleBundle
        get() = getCurrentInputView().styleBundle
        set(styleBundle) {
            getCurrentInputView().styleBundle = styleBundle
        }

    override fun setOnInputCompletedListener(inputCompletedListener: OnInputCompletedListener) {
        getCurrentInputView().setOnInputCompletedListener(inputCompletedListener)
    }

    override fun setOnInputStartedListener(listener: OnInputStartedListener?) {
        getCurrentInputView().setOnInputStartedListener(listener)
    }

    /**
     * The current view is always reset before the new input is written.
     */
    override fun setInput(input: String) {
        getCurrentInputView().reset()
        getCurrentInputView().setInput(input)
    }

    override fun setError(isError: Boolean) {
        getCurrentInputView().setError(isError)
    }

    override fun reset(action: (editText: EditText) -> Unit) {
        getCurrentInputView().reset(action)
    }

    private fun getCurrentInputView(): InputCodeViewApplier {
        // init keeps only the view it creates, so at most one of them exists.
        return (shortCodeView ?: longCodeView)!!
    }

    /**
     * Can be called again: it drops any previous child and both references before building the new
     * view. For example, length 6 is below the threshold of 7 and gives a ShortCodeInputView,
     * while length 7 or more gives a LongCodeInputView. inputType is passed only to the long view.
     */
    fun init(styleBundle: StyleBundle, length: Int, inputType: Int) {
        inputLength = length
        removeAllViews()
        shortCodeView = null
        longCodeView = null

        if (length < SHORT_PIN_CODE_LENGTH_THRESHOLD) {
            shortCodeView = ShortCodeInputView(context).apply {
                applyStyleBundle(styleBundle)
                inputLength = length
                this@InputCodeView.addView(this)
            }

        } else {
            longCodeView = LongCodeInputView(context).apply {
                inputLength = length
                this.inputType = inputType
                applyStyleBundle(styleBundle)
                this@InputCodeView.addView(this)
            }
        }
    }

    open fun getCellStyle() = R.style.ts_PinInput

    companion object {
        /**
         * Lengths below this use the short view; this length and above use the long view.
         */
        const val SHORT_PIN_CODE_LENGTH_THRESHOLD = 7
    }
}
