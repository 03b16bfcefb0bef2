/*
 * Lays out a row of one-character EditText cells and gathers what is typed into them as one
 * string. Setting inputLength rebuilds the cells, with weighted spaces between them. Typing moves
 * focus forward through onTextChanged, and filling the last cell passes the joined text to the
 * completion listener, rebuilds empty cells and hides the keyboard. Backspace key-up events in
 * onKey move focus back, and touches route focus to the first empty cell. mCurrentFocus is the
 * shared cursor, and applyStyleBundle must run before inputLength is set because building cells
 * reads the lateinit drawables and inputText.
 */
package com.ts.sdk.ui.views.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.utils.dpToPx
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.lineColorHex
import com.ts.sdk.ui.views.styles.tintColorHex

import timber.log.Timber

open class ShortCodeInputView : LinearLayout, View.OnTouchListener,
    TextWatcher, View.OnKeyListener, TSBrandingApplierWithStyle, InputCodeViewApplier {

    companion object {
        const val KEY_LAST_INDEX_DELAY = 25
    }

    override lateinit var styleBundle: StyleBundle

    /**
     * Cells in left-to-right order, so a cell's index is its position in the completed string.
     */
    private var mList: MutableList<EditText> = mutableListOf()
    /**
     * Set when the first backspace on a filled last cell is swallowed. Cleared whenever any cell
     * receives a character.
     */
    private var mWasDeleteCalledForLastCell: Boolean = false

    @StyleRes
    private val cellStyle: Int = R.style.ts_PinInput

    /**
     * The cell expected to take the next character. onTextChanged advances from this cell's index
     * rather than from the cell that changed, so it must track the real focus.
     */
    private var mCurrentFocus: EditText? = null
    private var mCompleteListener: OnInputCompletedListener? = null
    private var mStartListener: OnInputStartedListener? = null
    /**
     * Any new value discards the existing cells and builds new ones. The value must be at least 1,
     * because initLength reads mList[0].
     */
    var inputLength = 0
        set(value) {
            field = value
            if (mList.size > 0) {
                removeAllViews()
                mList = mutableListOf()
            }
            initLength()
        }
    /**
     * ARGB colour for cell text, taken from the "input" style's tint. It is read only when cells
     * are built, so later style changes do not recolour existing cells.
     */
    private var inputText: Int = 0

    constructor(context: Context): super(context) {
        orientation = HORIZONTAL
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        reportAccessibility(0, true, false)
        isFocusable = true
        isFocusableInTouchMode = true
        setOnTouchListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        reportAccessibility(0, true, false)
        isFocusable = true
        isFocusableInTouchMode = true
        setOnTouchListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        reportAccessibility(0, true, false)
        isFocusable = true
        isFocusableInTouchMode = true
        setOnTouchListener(this)
    }

    override fun setOnInputCompletedListener(inputCompletedListener: OnInputCompletedListener) {
        mCompleteListener = inputCompletedListener
    }

    override fun setOnInputStartedListener(listener: OnInputStartedListener?) {
        mStartListener = listener

        // Announces zero entered characters out of inputLength.
        contentDescription = formatString(uiContext,R.string.ts_accessibility_input_reader, 0.toString(), inputLength.toString())
        announceForAccessibility(formatString(uiContext,R.string.ts_accessibility_input_reader, 0.toString(), inputLength.toString()))
    }

    /**
     * Copies input[i] into cell i, so input needs at least as many characters as there are cells.
     * Empty input leaves the cells untouched. Each setText runs onTextChanged, which advances
     * focus from mCurrentFocus. Starting from an empty row with focus on the first cell, "1234"
     * into four cells walks focus to the end and fires completion with "1234".
     */
    override fun setInput(input: String) {
        for ((i, cell) in mList.withIndex()) {
            if(input.isNotEmpty()) {
                val character = input[i].toString()
                Timber.i("setInput: sms index $i")
                cell.setText(character)
            }
        }
    }

    override fun setError(isError: Boolean) {
        for (cell in mList) {
            errorCellUI(cell, isError)
        }
    }

    /**
     * setText("") also reaches onTextChanged, but empty text is ignored there. The action lets the
     * caller adjust each cell after it is cleared, and then focus returns to the first cell.
     */
    override fun reset(action: (EditText) -> Unit) {
        for (cell in mList) {
            cell.setText("")
            cell.clearFocus()
            action(cell)
        }
        mCurrentFocus = mList[0]
        reportAccessibility(0, true, true)
        showKeyboard()
    }

    protected open fun getCellStyle() = cellStyle

    // Can be override
    protected open fun provideCellUI(): EditText {
        // Centres the row's content. It is set again each time a cell is made.
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        return EditText(ContextThemeWrapper(context, getCellStyle())).apply {
            layoutParams = cellParams
            gravity = Gravity.CENTER
            isCursorVisible = false
            background = defaultDrawable
            // Shows the focused background whenever the cell holds a character, whether or not it
            // has focus, and the default background once it is empty.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    background = if (s.isEmpty()) {
                        defaultDrawable
                    } else {
                        focusedDrawable
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
            // Swaps the background on focus change. The drawables are read when the event fires,
            // so they must already be assigned.
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    v.background = focusedDrawable
                } else {
                    v.background = defaultDrawable
                }
            }
        }
    }

    /**
     * Cells weigh 3 and spaces weigh 1. With four cells and three spaces the total weight is 15,
     * so each cell gets 3/15 (20%) of the width and each gap gets 1/15.
     */
    protected open val cellParams by lazy { LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        weight = 3f
    } }

    protected open val spaceParams by lazy { LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        weight = 1f
    } }

    protected fun provideSpaceUI(): View {
        return Space(context).apply {
            layoutParams = spaceParams
        }
    }

    /**
     * Clearing the error always sets the default background, even on a filled cell that had the
     * focused look.
     */
    protected fun errorCellUI(et: EditText, isError: Boolean) {
        et.background = if (isError) {
            errorDrawable
        } else {
            defaultDrawable
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Hides the soft keyboard when the view leaves the window, provided a cell is attached.
        closeKeyboard()
    }

    private fun initLength() {
        // One LengthFilter(1) array is shared by all cells, so each cell holds at most one
        // character.
        val array = arrayOfNulls<InputFilter>(1)
        array[0] = InputFilter.LengthFilter(1)

        for (index in 0 until inputLength) {
            provideCellUI().apply {
                extendView(this, array)
                addView(this)
                mList.add(this)
            }
            // Spaces go only between cells, giving n cells and n-1 spaces.
            if (index != inputLength - 1) {
                provideSpaceUI().apply {
                    addView(this)
                }
            }
        }
        mCurrentFocus = mList[0]
        showKeyboard()
    }

    private fun extendView(tv: TextView, array: Array<InputFilter?>) {
        // Cells are hidden from accessibility services, and progress is announced through the
        // container's contentDescription instead.
        tv.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        tv.isClickable = false
        tv.isFocusable = true
        tv.isFocusableInTouchMode = true
        tv.maxLines = 1
        tv.isCursorVisible = false
        tv.filters = array

        tv.setTextColor(inputText)
        tv.isCursorVisible = false

        // Every cell reports touch, text and key events to this view, so the handlers below serve
        // all cells.
        tv.setOnTouchListener(this)
        tv.addTextChangedListener(this)
        tv.setOnKeyListener(this)
    }

    /**
     * On touch down, focus moves to the first empty cell, or to the last cell when all are filled.
     * For cells "1","2","","" the focus lands on index 2. Returning true consumes every touch, so
     * a tap cannot put focus on an arbitrary cell.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (mList[0].length() < 1) {
                mCurrentFocus = mList[0]
                showKeyboard()
                return true
            }
            for (i in 1 until mList.size) {
                if (mList[i].length() < 1) {
                    mCurrentFocus = mList[i]
                    showKeyboard()
                    return true
                }
            }
            mCurrentFocus = mList[inputLength - 1]
            showKeyboard()
        }
        return true
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // Only a non-empty change advances. Clearing a cell reaches this method too but does
        // nothing here.
        if (charSequence.isNotEmpty()) {
            // The next cell's index is one past the current focus. With four cells and focus on
            // index 0, index becomes 1, the start listener fires, and the announcement reads 1
            // entered and 3 remaining.
            val index = mList.indexOf(mCurrentFocus) + 1

            if (index < mList.size) {
                if (index == 1) {
                    mStartListener?.onInputStarted()
                }

                val nextEditText = mList[index]
                nextEditText.requestFocus()
                mCurrentFocus = nextEditText

                contentDescription = formatString(uiContext,R.string.ts_accessibility_input_reader, index.toString(),(mList.size - index).toString())
                announceForAccessibility(contentDescription)

            } else {
                // Reached when focus was on the last cell (index equals size), so the code is
                // complete and all cells are joined in order.
                val builder = StringBuilder()
                for (cell in mList) {
                    builder.append(cell.text.toString())
                    cell.isCursorVisible = false
                }

                mCompleteListener?.onInputCompleted(builder.toString())

                // Clearing keeps the same list object, and initLength refills it with fresh empty
                // cells and focuses the first one before the keyboard is hidden.
                mList.clear()
                removeAllViews()
                initLength()
                // Close keyboard when PIN text input completed
                closeKeyboard()
            }
            // A new character re-arms the swallowing of the first backspace on a filled last cell.
            mWasDeleteCalledForLastCell = false

        }
    }

    override fun afterTextChanged(editable: Editable) {}

    override fun onKey(view: View, code: Int, keyEvent: KeyEvent?): Boolean {
        // Only key-up of DEL is handled. Returning false at the end lets the cell's own key
        // handling still run.
        if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_UP) {
            when (code) {
                KeyEvent.KEYCODE_DEL -> {
                    // when deleting focus stay on last cell and then return focus to PIN input view (and delete PIN input)
                    for (index in 1 until mList.size) {
                        // If the event came from the last cell while it still holds a character,
                        // the first key-up only sets the flag and returns. This check does not
                        // depend on index, so it acts on the first pass through the loop.
                        if (view == mList[inputLength.minus(1)] && (view as EditText).length() > 0 && !mWasDeleteCalledForLastCell) {
                            mWasDeleteCalledForLastCell = true
                            return true
                        }
                        // The first empty cell from index 1 onward marks the end of the input, so
                        // the cell before it is cleared and focused. For "1","2","","" the cell at
                        // index 1 is cleared, and the announcement reads 1 entered and 3
                        // remaining.
                        if (mList[index].length() < 1) {
                            mCurrentFocus = mList[index - 1]
                            mCurrentFocus?.setText("")
                            mCurrentFocus?.requestFocus()

                            mCurrentFocus?.contentDescription = mCurrentFocus!!.formatString(uiContext,R.string.ts_accessibility_input_reader, (index-1).toString(), (mList.size-(index-1)).toString())
                            mCurrentFocus?.announceForAccessibility(mCurrentFocus?.contentDescription)

                            return true
                        }
                    }
                    // Reached when no cell from index 1 onward is empty, or when there is only one
                    // cell. The first cell is cleared and focused.
                    mCurrentFocus = mList[0]
                    mCurrentFocus?.setText("")
                    mCurrentFocus?.requestFocus()

                    mCurrentFocus?.contentDescription = mCurrentFocus!!.formatString(uiContext,R.string.ts_accessibility_input_reader, 0.toString(),(mList.size-0).toString())
                    mCurrentFocus?.announceForAccessibility(mCurrentFocus?.contentDescription)
                }
            }
        }
        return false
    }

    private fun showKeyboard() {
        val imm = context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Requires a non-null mCurrentFocus, which initLength and reset set first.
        mCurrentFocus!!.requestFocus()
        imm.showSoftInput(mCurrentFocus, 0)
    }

    private fun closeKeyboard() {
        // The window token is null while detached, so hiding is skipped then.
        if (mCurrentFocus != null && mCurrentFocus!!.windowToken != null) {
            val imm = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mCurrentFocus!!.windowToken, 0)
            mCurrentFocus!!.clearFocus()
        }
    }

    override fun applyStyleBundle(styleBundle: StyleBundle, optionalTags: List<String>?) {
        this.styleBundle = styleBundle
        val uiStyleAttributes = UIStyleAttributes(styleBundle, optionalTags)
        // The "input" style supplies the text colour. The "input"+"focused" and "error" styles
        // supply the line colours of the other backgrounds.
        val inputColors = uiContext.getStyle(uiStyleAttributes.copyWithTags("input"))
        inputText = inputColors.tintColorHex

        defaultDrawable = tintDrawable(uiStyleAttributes.copyWithTags("input"))
        focusedDrawable = tintDrawable(uiStyleAttributes.copyWithTags("input", "focused"))
        errorDrawable = tintDrawable(uiStyleAttributes.copyWithTags("error"))
    }

    private fun tintDrawable(attr: UIStyleAttributes): LayerDrawable {
        val lineColor = uiContext.getStyle(attr).lineColorHex
        // mutate() gives this result its own drawable state, so changing its stroke does not alter
        // other uses of the shared resource.
        val drawable = ContextCompat.getDrawable(context, R.drawable.ts_input_view_short_background)!!.mutate() as LayerDrawable
        val item = drawable.findDrawableByLayerId(R.id.ts_input_view_item) as GradientDrawable
        // Draws the layer's stroke 2dp wide in the style's line colour.
        item.setStroke(context.dpToPx(2), lineColor)
        return drawable
    }

    /**
     * These drawables are assigned by applyStyleBundle. They must be set before cells are built,
     * restyled or change focus.
     */
    lateinit var defaultDrawable: LayerDrawable
    lateinit var errorDrawable: Drawable
    lateinit var focusedDrawable: LayerDrawable

    // Accessibility reporting is currently a no-op
    private fun reportAccessibility(index: Int, isAdd: Boolean, isAll: Boolean) {
    }
}
