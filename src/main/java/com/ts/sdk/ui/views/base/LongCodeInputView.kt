/*
 * Shows a single text field for entering a code of a set length and reports progress to two
 * optional listeners. Each constructor inflates the same layout, adds it, and registers the view
 * itself as the field's TextWatcher, so onTextChanged drives everything. The first character fires
 * the start listener, and reaching inputLength hides the keyboard and fires the completion
 * listener. Callers set inputLength after construction, since its setter also rewrites the hint,
 * and use setError or reset to refocus the field and reopen the keyboard.
 */
package com.ts.sdk.ui.views.base

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.google.android.material.textfield.TextInputLayout
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle
import com.ts.sdk.ui.views.styles.applyStyleToTextInputs
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.styledError

class LongCodeInputView : FrameLayout, TextWatcher, TSBrandingApplierWithStyle, InputCodeViewApplier {

    /**
     * Both listeners are optional; a null one is simply skipped in onTextChanged.
     */
    private var mCompleteListener: OnInputCompletedListener? = null
    private var mStartListener: OnInputStartedListener? = null
    private lateinit var editLayout: TextInputLayout
    private lateinit var editText: EditText
    override lateinit var styleBundle: StyleBundle

    /**
     * Expected code length, which also sets the hint through a formatted string. It defaults to 0,
     * so until it is set, every text change, even clearing to empty, meets the completion check.
     */
    var inputLength: Int = 0
        set(length) {
            field = length
            editLayout.hint = String.format(context.getString(R.string.ts_authenticator_pin_code_length), length)
        }

    // The setter only forwards to the edit text; the getter keeps reporting the initial value.
    var inputType: Int = InputType.TYPE_CLASS_NUMBER
        set (value){
            editText.inputType = value
        }

    constructor(context: Context) : super(context){
        // The layout is inflated with no parent and then added as a child, while this view's own
        // params are set to full width and content height; the other two constructors repeat these
        // steps.
        val view = LayoutInflater.from(context).inflate(R.layout.ts_input_view_long_code, null)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        isFocusable = true
        isFocusableInTouchMode = true

        addView(view)
        editLayout = view.findViewById(R.id.ts_input_view_long_code_layout)
        editText = view.findViewById(R.id.ts_input_view_long_code_edit)
        // Registering here routes every edit, including setInput and reset, through onTextChanged.
        editText.addTextChangedListener(this)
    }
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.ts_input_view_long_code, null)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        isFocusable = true
        isFocusableInTouchMode = true

        addView(view)
        editLayout = view.findViewById(R.id.ts_input_view_long_code_layout)
        editText = view.findViewById(R.id.ts_input_view_long_code_edit)
        editText.addTextChangedListener(this)
    }
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr){
        val view = LayoutInflater.from(context).inflate(R.layout.ts_input_view_long_code, null)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        isFocusable = true
        isFocusableInTouchMode = true

        addView(view)
        editLayout = view.findViewById(R.id.ts_input_view_long_code_layout)
        editText = view.findViewById(R.id.ts_input_view_long_code_edit)
        editText.addTextChangedListener(this)
    }

    override fun applyStyleBundle(
        styleBundle: StyleBundle,
        optionalTags: List<String>?
    ) {
        this.styleBundle = styleBundle
        uiContext.applyStyleToTextInputs(UIStyleAttributes(styleBundle, optionalTags), editLayout)
        // The accessibility text is built with "0" and inputLength as its two format arguments,
        // and the same text is announced.
        contentDescription = formatString(uiContext,R.string.ts_accessibility_input_reader, "0", inputLength.toString())
        announceForAccessibility(formatString(uiContext,R.string.ts_accessibility_input_reader, "0", inputLength.toString()))
    }

    override fun afterTextChanged(editable: Editable?) {
    }

    override fun beforeTextChanged(
        charSequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        charSequence: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Fires whenever the length becomes exactly 1, so deleting back to one character fires the
        // start listener again.
        if (charSequence.length == 1) {
            if (mStartListener != null) mStartListener!!.onInputStarted()
        }
        // Example: with inputLength 6, typing the sixth digit gives length 6, so the keyboard
        // closes and "123456" is passed on; any later change that leaves 6 or more characters
        // fires again.
        if (charSequence.length >= inputLength) {
            closeKeyboard()
            if (mCompleteListener != null) mCompleteListener!!.onInputCompleted(charSequence.toString())

        }
    }

    /**
     * Asks the input method to show for the edit text, then focuses it; used at the end of
     * setError and reset.
     */
    private fun showKeyboard() =
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
            showSoftInput(editText, 0)
            editText.requestFocus()
        }


    /**
     * Uses this view's window token to hide the keyboard.
     */
    private fun closeKeyboard() =
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
            hideSoftInputFromWindow(windowToken, 0)
        }

    override fun setInput(input: String) {
        // Replacing the text runs onTextChanged, so an input of full length fires completion at
        // once.
        editText.setText(input)
    }

    override fun setError(isError: Boolean) {
        // Focus comes first, then the error style, then the keyboard; both true and false end with
        // the keyboard open.
        editText.requestFocus()

        if (isError) {
            editLayout.styledError = true
        } else {
            editLayout.styledError = false
        }

        showKeyboard()
    }

    override fun reset(action: (editText :EditText)->Unit) {
        // Clearing runs onTextChanged with empty text, which fires nothing once inputLength is
        // above 0; the caller's action then runs on the focused, empty field before the keyboard
        // opens.
        editText.setText("")
        editText.requestFocus()

        action(editText)

        showKeyboard()
    }

    override fun setOnInputCompletedListener(inputCompletedListener: OnInputCompletedListener) {
        mCompleteListener = inputCompletedListener
    }

    override fun setOnInputStartedListener(listener: OnInputStartedListener?) {
        mStartListener = listener
    }
}
