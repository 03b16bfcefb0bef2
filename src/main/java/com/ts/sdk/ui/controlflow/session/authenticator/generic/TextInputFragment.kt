/*
 * Collects one line of text for the view model. onViewCreated binds the layout's field and send
 * button, and both the button and the keyboard's send action go through send. The view model's
 * clear signal empties the field.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText

import androidx.annotation.LayoutRes
import androidx.core.widget.doAfterTextChanged

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons

/**
 * A text field with a send button, enabled while the trimmed text is not empty; the text goes to
 * the view model's provideInput, and the field is cleared when the view model asks for it.
 */
open class TextInputFragment<VM> : BaseSupportFragment(), TSFragment<VM>
        where VM : BaseViewModel, VM : ITextInputViewModel {

    override lateinit var viewModel: VM
    protected lateinit var etInput: EditText
    protected lateinit var btnSend: Button

    @LayoutRes
    override fun provideLayoutView(): Int? = R.layout.ts_generic_text_input

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etInput = view.findViewById(R.id.ts_text_input_et)
        btnSend = view.findViewById<Button>(R.id.ts_text_input_btn_send).apply {
            text = formatString(R.string.ts_gen_continue)
            setOnClickListener { send() }
        }
        uiContext.applyStyleToButtons(UIStyleAttributes(this), btnSend)
        // The button follows every edit, so a field of only spaces keeps it disabled.
        etInput.doAfterTextChanged { btnSend.isEnabled = !it.isNullOrBlank() }
        // Returning true only for IME_ACTION_SEND consumes that action; any other action returns
        // false and keeps its default handling.
        etInput.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEND).also { if (it) send() }
        }
        // Clearing the text also fires the watcher above, which disables the button again.
        observe(viewModel.clearInputObserver) { etInput.setText(null) }
    }

    /**
     * The keyboard action reaches here even while the button is disabled, so the trimmed text is
     * checked again; " 12 " is provided as "12".
     */
    private fun send() {
        val input = etInput.text.toString().trim()
        if (input.isNotEmpty()) viewModel.provideInput(input)
    }
}
