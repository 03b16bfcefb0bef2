package com.ts.sdk.ui.controlflow.session.authenticator.pincode

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.annotation.LayoutRes
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.PinInput
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.AuthenticatorValidator
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.utils.delayUI
import com.ts.sdk.ui.base.utils.showKeyboard
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.PincodeAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.PinInputView
import com.ts.sdk.ui.views.base.OnInputCompletedListener
import com.ts.sdk.ui.views.base.OnInputStartedListener
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator
import com.ts.sdk.ui.views.styles.UIStyleAttributes

/**
 * Default PIN code authenticator fragment.
 *
 * PIN code authenticator supports two PIN related flows: registration mode and verification mode.
 * During registration, the user will create a new PIN by input two times and check if the second matches to the first one.
 * During verification, the user will identify himself by entering the previously registered PIN.
 *
 * [AuthenticatorValidator] is used for the pin input validation.
 *
 */
open class TSPincodeFragment<VM : PincodeAuthenticatorViewModel> : TSAuthenticatorFragment<VM>(),
    OnInputStartedListener, OnInputCompletedListener, AuthenticatorValidator.ResponseListener {
    protected var btnReset: Button? = null
    protected lateinit var inputView: PinInputView
    protected lateinit var validator: AuthenticatorValidator
    override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_PINCODE

    @LayoutRes
    override fun provideLayoutView(): Int? {
        return R.layout.ts_authenticator_pin
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputView = view.findViewById(R.id.ts_pin_input)
        val uiStyleAttr = UIStyleAttributes(this)
        uiContext.applyStyleToSectionSeparator(uiStyleAttr, view.findViewById<View>(R.id.ts_authenticator_pin_section_separator))
        // The field length follows the session's PIN length through the view model.
        inputView.init(styleBundle, viewModel.codeLength, 18)
        inputView.setOnInputStartedListener(this)
        inputView.setOnInputCompletedListener(this)
        // On a server-side error the validator's state is cleared too, so a registration retry
        // starts again from the first entry.
        observe(viewModel.errorRetryObserver) { tsdAuthenticationError ->
            validator.resetInput()
            toolbarIntro.setNegativeText(
                tsdAuthenticationError.introductions
            )
            inputView.setError(true)
            btnReset?.visibility = View.INVISIBLE
            inputView.reset()
        }
        // Rebuilding the validator discards any first entry already accepted, so an expired
        // registration must be entered twice again.
        observe(viewModel.authenticatorExpiredObserver) {
            initViewByMode()
            toolbarIntro.setNegativeText(R.string.ts_gen_expired)
            inputView.reset()
        }

        observe(viewModel.authenticatorRestartObserver) {
            inputView.reset()
            activity?.showKeyboard(withDelay = true)
        }
        initViewByMode()
        addRecoveryButton(view, R.id.ts_pin_recovery_btn)
        // reset pin process only apply for registration
        if (mode == AuthenticatorSessionMode.Registration) {
            // The reset button is only wired in registration. In verification btnReset stays null,
            // so the later btnReset?. calls do nothing.
            val btnResetPin: Button = view.findViewById(R.id.ts_pin_btn_reset)
            btnResetPin.text = formatString(R.string.ts_gen_restart)
            btnResetPin.let {
                uiContext.applyStyleToButtons(uiStyleAttr, it)
                it.setOnClickListener {
                    inputView.reset()
                    validator.resetInput()
                    toolbarIntro.resetToDefaultText()
                    btnReset?.visibility = View.INVISIBLE
                }
                btnReset = btnResetPin
            }
        }
    }

    /**
     * Init the UI based on [AuthenticatorSessionMode] to setup the PIN UI depending on registration or verification mode.
     *
     * This is where the [AuthenticatorValidator] is instantiated and provides the result as
     * [AuthenticatorValidator.ResponseListener]
     */
    protected fun initViewByMode() {
        // A new validator is created here, so any half-finished registration is dropped. This must
        // run before any input reaches onInputCompleted.
        validator = AuthenticatorValidator(this, mode)
    }

    override fun onInputStarted() {
        inputView.setError(false)
        toolbarIntro.resetToDefaultText()
    }

    override fun onInputCompleted(input: String) {
        // Validation is handed to delayUI on the fragment's view rather than run inside the input
        // callback.
        Runnable {
            validator.validate(input)
        }.delayUI(
            this.view
        )
    }

    /**
     * The first registration entry was accepted. The field is cleared for the repeat entry, and
     * reset is offered from here on.
     */
    override fun onRegistrationFirstValidationSuccess() {
        inputView.reset()
        toolbarIntro.setPositiveText(
            R.string.ts_authenticator_pin_intro_repeat
        )
        btnReset?.visibility = View.VISIBLE
    }

    override fun onValidationSuccess(input: String) {
        viewModel.provideInput(PinInput.create(input))
    }

    override fun onValidationFailed(reason: AuthenticatorValidator.FailReason) {
        // The reason is not inspected, so every failure shows the registration no-match message.
        toolbarIntro.setNegativeText(
            R.string.ts_authenticator_pin_error_reg_no_match
        )
        inputView.reset()
        inputView.setError(true)
        // The reset button is hidden because the failed attempt puts the flow back at its first
        // entry.
        btnReset?.visibility = View.INVISIBLE
    }
}
