/*
 * Shows a numeric OTP entry screen whose input view is sized from the selected target's numeric
 * format and filled from three sources: typed digits, codes received by SMS and codes read from
 * the clipboard. View-model observers reset, mark as errored or fill the input. When the input
 * view reports completion, the code is wrapped as an OTP submission and handed to the view model
 * after a UI delay. Clipboard checks follow the lifecycle: the view model's clip listener is
 * registered in onResume and unregistered in onPause, and a window-focus listener added in
 * onViewCreated and removed in onDestroyView asks for a clipboard re-read whenever the window
 * regains focus.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.otp

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.ts.mobile.sdk.OtpChannel
import com.ts.mobile.sdk.OtpFormatNumeric
import com.ts.mobile.sdk.OtpInputOtpSubmission
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.utils.delayUI
import com.ts.sdk.ui.base.utils.isResendAvailable
import com.ts.sdk.ui.controlflow.session.authenticator.generic.TSSMSCodeHandler
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.uihandler.OtpAuthenticatorViewModel
import com.ts.sdk.ui.views.OtpInputView
import com.ts.sdk.ui.views.base.OnInputCompletedListener
import com.ts.sdk.ui.views.base.OnInputStartedListener
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator
import com.ts.sdk.ui.views.styles.UIStyleAttributes

import timber.log.Timber

/**
 * Fragment responsible to show proper UI elements for a OTP Numeric input flow.
 */
internal open class TSOtpFragmentNumeric : TSAuthenticatorFragment<TSOtpViewModel<*>>(),
    View.OnClickListener,
    OnInputCompletedListener,
    OnInputStartedListener {

    override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_OTP
    protected lateinit var inputView: OtpInputView

    /**
     * Built lazily, so the handler exists only once an SMS target binds it to the lifecycle or an
     * activity result arrives.
     */
    protected val smsHandler by lazy {
        TSSMSCodeHandler<TSOtpFragmentNumeric, TSOtpViewModel<*>>(this)
    }
    /**
     * Kept in a field so that the same instance added in onViewCreated can be removed in
     * onDestroyView.
     */
    private val onWindowFocusChangeListener =
        ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            if (hasFocus) {
                viewModel.updateClipboardCode()
            }
        }

    @LayoutRes
    override fun provideLayoutView(): Int? = R.layout.ts_authenticator_otp_numeric

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        inputView = view.findViewById(R.id.ts_otp_code_input)

        val resendButton: TextView = view.findViewById<TextView>(R.id.ts_otp_btn_resend)
            .apply {
                this.setOnClickListener(this@TSOtpFragmentNumeric)
                this.text = this@TSOtpFragmentNumeric.formatString(R.string.ts_authenticator_otp_resend)
            }

        // Requires a selected target whose format is OtpFormatNumeric. Otherwise the !! throws
        // NullPointerException or the cast throws ClassCastException. For example, an otpLength of
        // 6 gives a six-digit number-only input.
        val selectedTarget = viewModel.selectedTarget!!
        val otpFormat = selectedTarget.format as OtpFormatNumeric
        val inputLength = otpFormat.otpLength
        val inputType = InputType.TYPE_CLASS_NUMBER
        inputView.let {
            it.init(styleBundle, inputLength, inputType)
            // The input stays non-clickable until the target block below enables it and attaches
            // the start and completion listeners.
            it.setClickable(false)
        }

        // A retry error clears the digits and shows the error state. onInputStarted clears that
        // state once the user types again.
        observe(viewModel.errorRetryObserver) {
            inputView.reset()
            inputView.setError(true)
        }

        observe(viewModel.errorRetryObserver) {
            inputView.reset()
            inputView.setError(true)
        }

        observe(viewModel.authenticatorRestartObserver) {
            inputView.reset()
        }

        // Null or empty clipboard text is ignored, so it never wipes digits the user has already
        // entered.
        observe(viewModel.clipboardObserver) { clipboardString ->
            if (!clipboardString.isNullOrEmpty()) {
                inputView.setInput(clipboardString)
            }
        }

        // The !! above guarantees a target here. The length is read again and assigned to
        // inputLength after init.
        viewModel.selectedTarget?.let { target ->
            inputView.setClickable(true)
            inputView.setOnInputCompletedListener(this)
            inputView.setOnInputStartedListener(this)
            val length = (target.format as OtpFormatNumeric).otpLength
            inputView.inputLength = length

            // Only SMS-channel targets observe incoming SMS codes and bind the SMS handler to this
            // fragment's lifecycle. Other channels rely on typing or the clipboard.
            if (target.target.channel == OtpChannel.Sms) {
                observe(viewModel.smsCodeObserver) { code ->
                    code?.let {
                        Timber.d("onViewCreated: Setting otp password from sms")
                        inputView.setInput(it)
                    }
                }
                smsHandler.withLifecycle(lifecycle)
            }

            // GONE rather than INVISIBLE, so a hidden resend button takes no layout space.
            resendButton.visibility = if (target.target.isResendAvailable) View.VISIBLE else View.GONE
        }

        val uiStyleAttributes = UIStyleAttributes(this)
        uiContext.applyStyleToButtons(uiStyleAttributes, resendButton)
        uiContext.applyStyleToSectionSeparator(
            uiStyleAttributes,
            view.findViewById(R.id.ts_otp_section_separator)
        )

        view.viewTreeObserver?.addOnWindowFocusChangeListener(onWindowFocusChangeListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.i("onActivityResult: called with rc $requestCode and data $data")
        // Forwards every activity result, together with the selected target's format, to the SMS
        // handler.
        smsHandler?.onActivityResult(requestCode, resultCode, data, viewModel.selectedTarget?.format)
            ?: Timber.e("onActivityResult: smsHandler is null!")
    }

    override fun onClick(v: View?) {
        viewModel.requestResendCode()
        // Clears the entered digits so the user starts the newly requested code from an empty
        // input.
        inputView.reset()
    }

    override fun onInputStarted() {
        // Drops any error marker and toolbar message left by an earlier failed attempt as soon as
        // typing begins.
        inputView.setError(false)
        toolbarIntro.resetToDefaultText()
    }

    override fun onInputCompleted(input: String) {
        // The submission is posted through delayUI on this fragment's view instead of being sent
        // at once.
        Runnable {
            viewModel.provideTargetInput(OtpInputOtpSubmission.createOtpSubmission(input))
        }.delayUI(view)
    }

    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        // Returning true marks back as handled. The view model moves to the target-list state
        // instead of leaving the flow.
        viewModel.requestState(OtpAuthenticatorViewModel.State.TARGETS)
        return true
    }

    override fun onResume() {
        super.onResume()
        viewModel.registerClipListener()
    }

    override fun onPause() {
        super.onPause()
        viewModel.unregisterClipListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        view?.viewTreeObserver?.removeOnWindowFocusChangeListener(onWindowFocusChangeListener)
    }
}
