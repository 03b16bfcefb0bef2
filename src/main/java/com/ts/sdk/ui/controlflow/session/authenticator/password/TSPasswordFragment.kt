/*
 * Collects a password from the user and hands it to the view model as a PasswordInput.
 * Authentication mode shows one field. Registration mode also shows a verify field and sets a
 * strength regex on the validator. Text watchers turn the send button on or off. Keyboard actions
 * and button clicks both end in onClick, which trims the text and passes it to the validator. The
 * validator reports back through onValidationSuccess or onValidationFailed. Observers on the view
 * model clear and re-mark the fields on retry errors, expiry and restart. initViewByMode must run
 * only after onViewCreated has bound the views.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.password

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.google.android.material.textfield.TextInputLayout
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.PasswordInput
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.AuthenticatorValidator
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.utils.showKeyboard
import com.ts.sdk.ui.uihandler.AuthenticatorBaseViewModel
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator
import com.ts.sdk.ui.views.styles.applyStyleToTextInputs
import com.ts.sdk.ui.views.styles.styledError

/**
 * Password controlflow fragment, this fragment includes with built in validator.
 *
 * GenericFragment displaying dynamic layout based on [AuthenticatorSessionMode] for Password authenticator:
 *  1. Authentication
 *  2. Registration
 */
open class TSPasswordFragment<VM : AuthenticatorBaseViewModel<in PasswordInput>> :
    TSAuthenticatorFragment<VM>(), TextView.OnEditorActionListener, View.OnClickListener,
    AuthenticatorValidator.ResponseListener {
    override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_PASSWORD

    /**
     * Built on first use, with this fragment as its listener, so each validate() call reports back
     * through the three callbacks below.
     */
    protected val validator: AuthenticatorValidator by lazy { AuthenticatorValidator(this, mode) }

    /**
     * Bound in onViewCreated; touching any of these before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var etPasswordLayout: TextInputLayout
    protected lateinit var etPasswordLayoutVerify: TextInputLayout
    protected lateinit var btnSend: Button
    protected lateinit var etPasswordVerify: EditText
    protected lateinit var etPassword: EditText

    /**
     * Reached only when the validator accepts the text that onClick passed in, so the input is
     * already trimmed.
     */
    override fun onValidationSuccess(input: String) {
        viewModel.provideInput(PasswordInput.create(input))
    }

    /**
     * No action is taken here; in registration mode the verify field is already on screen next to
     * the first one.
     */
    override fun onRegistrationFirstValidationSuccess() {}

    /**
     * Clearing both fields first fires the text watchers, which turn the send button off; the
     * error styling is applied after that, so it stays in place.
     */
    override fun onValidationFailed(reason: AuthenticatorValidator.FailReason) {
        etPassword.setText(null)
        etPasswordVerify.setText(null)
        etPasswordLayout.styledError = true

        when (reason) {
            AuthenticatorValidator.FailReason.EMPTY -> {
                // An empty entry marks only the main field, so the verify field keeps its normal
                // style.
                toolbarIntro.setNegativeText(formatString(R.string.ts_authenticator_password_error_too_short))
            }
            // A mismatch marks both fields and moves focus back to the first one, so the user
            // types both entries again.
            AuthenticatorValidator.FailReason.NO_MATCH -> {
                toolbarIntro.setNegativeText(formatString(R.string.ts_authenticator_password_error_reg_no_match))
                etPasswordLayoutVerify.styledError = true
                etPassword.requestFocus()
            }
            // A regex failure is handled like a mismatch, with its own strength message.
            AuthenticatorValidator.FailReason.REGEX -> {
                toolbarIntro.setNegativeText(formatString(R.string.ts_authenticator_password_error_reg_strength_validation_failed))
                etPasswordLayoutVerify.styledError = true
                etPassword.requestFocus()
            }
        }
    }

    @LayoutRes
    override fun provideLayoutView(): Int? {
        return R.layout.ts_authenticator_password
    }

    /**
     * @see Fragment.onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All four fields must be bound before initViewByMode and the observers below use them.
        etPasswordLayout = view.findViewById(R.id.ts_input_et_layout)
        etPasswordLayoutVerify = view.findViewById(R.id.ts_input_et_layout_verify)
        etPasswordVerify = view.findViewById(R.id.ts_input_et_verify)
        etPassword = view.findViewById(R.id.ts_input_et)

        etPasswordLayout.apply {
            setPasswordVisibilityToggleContentDescription(
                view.formatString(uiContext, R.string.ts_accessibility_show_input_field)
            )
            setHint(view.formatString(uiContext, R.string.ts_authenticator_password_field_hint))
        }

        etPasswordLayoutVerify.apply {
            setPasswordVisibilityToggleContentDescription(
                view.formatString(uiContext, R.string.ts_accessibility_show_input_field)
            )
            setHint(view.formatString(uiContext, R.string.ts_authenticator_password_reg_field_hint))
        }

        // The button starts off and is turned on only by the text watchers once the needed fields
        // hold text.
        btnSend = view.findViewById<Button>(R.id.ts_input_btn_send).apply {
            setText(view.formatString(uiContext, R.string.ts_authenticator_password_cta_positive))
            setOnClickListener(this@TSPasswordFragment)
            isEnabled = false
        }

        // After a retry error from the server, the validator's stored input is reset, both fields
        // are cleared and marked, and the intro text from the event is shown.
        observe(viewModel.errorRetryObserver) {
            validator.resetInput()

            etPassword.setText(null)
            etPasswordVerify.setText(null)

            etPasswordLayout.styledError = true
            etPasswordLayoutVerify.styledError = true

            toolbarIntro.setNegativeText(it.introductions)
            etPassword.requestFocus()
        }

        // On expiry, initViewByMode runs again before the fields are cleared, then both fields are
        // marked and the expired message is shown.
        observe(viewModel.authenticatorExpiredObserver) {
            initViewByMode()
            etPassword.setText(null)
            etPasswordVerify.setText(null)

            etPasswordLayout.styledError = true
            etPasswordLayoutVerify.styledError = true

            toolbarIntro.setNegativeText(R.string.ts_gen_expired)
        }

        // On restart, only the text is cleared; the watchers then turn the send button off again.
        observe(viewModel.authenticatorRestartObserver) {
            etPassword.setText(null)
            etPasswordVerify.setText(null)
        }

        // Recovery button
        addRecoveryButton(
            view = view,
            recoverButtonId = R.id.ts_input_recovery_btn
        )

        // The mode setup runs after the observers are registered, and the styling runs last.
        initViewByMode()

        val styleAttributes = UIStyleAttributes(this)
        uiContext.applyStyleToTextInputs(styleAttributes, etPasswordLayout, etPasswordLayoutVerify)
        uiContext.applyStyleToButtons(styleAttributes, btnSend)
        uiContext.applyStyleToSectionSeparator(
            styleAttributes,
            view.findViewById(R.id.ts_password_textual_section_separator)
        )
    }

    /*
     * Auto pop-up the keyboard when the fragment is resumed
     */
    override fun onResume() {
        super.onResume()
        // The safe call skips the keyboard when the fragment is not attached to an activity.
        activity?.showKeyboard(etPassword)
    }

    /**
     * Sets up the fields for viewModel.currentMode; any mode other than Authentication or
     * Registration throws.
     */
    private fun initViewByMode() {
        when (viewModel.currentMode) {
            AuthenticatorSessionMode.Authentication -> {
                etPassword.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        // Method override required by implementing interface, no logic implemented
                    }

                    // Typing after a failure removes the error style and the message, but only
                    // while the intro is not at its default. Any non-empty text turns send on, and
                    // empty text turns it off.
                    override fun afterTextChanged(s: Editable) {
                        if (s.isNotEmpty()) {
                            if (!toolbarIntro.isDefaultText()) {
                                etPasswordLayout.styledError = false
                                toolbarIntro.resetToDefaultText()
                            }

                            btnSend.isEnabled = true
                            etPasswordLayout.isSelected = true
                        } else {
                            btnSend.isEnabled = false
                            etPasswordLayout.isSelected = false
                        }
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Method override required by implementing interface, no logic implemented
                    }
                })
                etPassword.setOnEditorActionListener(this@TSPasswordFragment)
            }

            AuthenticatorSessionMode.Registration -> {
                // Requires at least one uppercase letter, one lowercase letter and one digit
                validator.regex = "^(?=.*?\\p{Lu})(?=.*?\\p{Ll})(?=.*?\\d).*$"

                // layout1 is the field that changed and layout2 is the other one. Send turns on
                // only when both hold text. For example, typing "a" into the password field while
                // the verify field is empty leaves send off, and typing one character into the
                // verify field then turns it on. Clearing either field turns send off. The !!
                // assumes each layout wraps an EditText.
                val clearError = { text: Editable,
                                   layout1: TextInputLayout,
                                   layout2: TextInputLayout ->

                    if (text.isNotEmpty()) {
                        if (!toolbarIntro.isDefaultText()) {
                            etPasswordLayout.styledError = false
                            etPasswordLayoutVerify.styledError = false
                            toolbarIntro.resetToDefaultText()
                        }

                        layout1.isSelected = true
                        layout2.isSelected = false

                        val length = layout2.editText!!.length()
                        if (length > 0) {
                            btnSend.isEnabled = true
                        }
                    } else {
                        layout1.isSelected = false
                        btnSend.isEnabled = false
                    }
                }

                // Next sets the first field's keyboard action to move focus forward, so the
                // keyboard leads to the verify field before submitting.
                etPassword.imeOptions = EditorInfo.IME_ACTION_NEXT
                etPassword.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        // Method override required by implementing interface, no logic implemented
                    }

                    override fun afterTextChanged(s: Editable) {
                        clearError(s, etPasswordLayout, etPasswordLayoutVerify)
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Method override required by implementing interface, no logic implemented
                    }
                })

                // The verify field is shown only in registration mode.
                etPasswordLayoutVerify.visibility = View.VISIBLE

                etPasswordVerify.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        // Method override required by implementing interface, no logic implemented
                    }

                    override fun afterTextChanged(s: Editable) {
                        // The arguments are swapped compared with the first field, so the verify
                        // layout is the one marked selected.
                        clearError(s, etPasswordLayoutVerify, etPasswordLayout)
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Method override required by implementing interface, no logic implemented
                    }
                })
                etPasswordVerify.setOnEditorActionListener(this@TSPasswordFragment)
            }
            else -> throw DefaultUIHandlerUnsupportedException("initViewByMode() Unsupported title type")
        }
    }

    /**
     * Send, Next and Done are consumed and return true. Any other action returns false, so the
     * platform handles it. In registration mode, the action on the first field moves focus to the
     * verify field instead of submitting. Submitting goes through onClick only while the button is
     * on, so the same rules as a tap apply.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        toolbarIntro.resetToDefaultText()

        when (actionId) {
            EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE -> {
                return when (viewModel.currentMode) {
                    AuthenticatorSessionMode.Registration -> {
                        when (v) {
                            etPassword -> {
                                etPasswordVerify.requestFocus()
                            }
                            else -> {
                                if (btnSend.isEnabled) onClick(btnSend)
                            }
                        }
                        true
                    }
                    else -> {
                        if (btnSend.isEnabled) onClick(btnSend)
                        true
                    }
                }
            }
        }
        return false
    }

    override fun onClick(view: View) {
        // The trim drops leading and trailing characters at or below a space, including tabs and
        // newlines: " Pass1\t" becomes "Pass1".
        val password = etPassword.text.toString().trim { it <= ' ' }
        // Modes other than Authentication and Registration do nothing on click.
        when (viewModel.currentMode) {
            AuthenticatorSessionMode.Authentication -> {
                validator.validate(password)
            }
            AuthenticatorSessionMode.Registration -> {
                // The verify text is trimmed the same way, so entries that differ only in outer
                // whitespace still match.
                val passwordVerify = etPasswordVerify.text.toString().trim { it <= ' ' }
                // The two-argument form lets the validator check both the match and the regex set
                // in initViewByMode.
                validator.validate(password, passwordVerify)
            }
            else -> {
            }
        }
    }
}
