/*
 * Shows a dot-grid pattern input for an authenticator and passes each finished drawing to an
 * AuthenticatorValidator, whose callbacks drive the UI. onViewCreated builds the grid with the
 * view model's size and subscribes to error-retry, expiry and restart events. It then creates the
 * validator for the current mode and applies styling, adding a reset button only in Registration
 * mode. A validated string is wrapped in PatternInput and handed to viewModel.provideInput.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.pattern

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.PatternInput
import com.ts.mobile.sdk.control.PatternInputView
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.AuthenticatorValidator
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.uihandler.DefaultUIFragment
import com.ts.sdk.ui.uihandler.DefaultUIHandlerHostingContext
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.PatternAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToPattern
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator

/**
 * This fragments represents a [PatternInputView].
 *
 * {@see [DefaultUIFragment]}
 */
open class TSPatternFragment<VM : PatternAuthenticatorViewModel> : TSAuthenticatorFragment<VM>(), PatternInputView.Listener, AuthenticatorValidator.ResponseListener {

	companion object {
		private val ARG_DELAY_RESTART = DefaultUIHandlerHostingContext.ARG_DEFAULT_DELAY
		/**
		 * Longer delay used with resetPattern after failures, which follow onError setting the
		 * Wrong display mode.
		 */
		private val ARG_DELAY_ERROR_RESTART = DefaultUIHandlerHostingContext.ARG_DEFAULT_DELAY_LONG
	}

	override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_PATTERN

	/**
	 * Assigned only in Registration mode and null otherwise, so every use goes through a safe
	 * call.
	 */
	protected var btnReset: Button? = null
	protected lateinit var inputView: PatternInputView
	/**
	 * Assigned by initViewByMode within onViewCreated; any use before that would throw.
	 */
	protected lateinit var validator: AuthenticatorValidator

	@LayoutRes
	override fun provideLayoutView(): Int? = R.layout.ts_authenticator_pattern

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return super.onCreateView(inflater, container, savedInstanceState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// PATTERN SETUP
		this.inputView = view.findViewById<PatternInputView>(R.id.ts_pattern_input).apply {
			setDotSize(resources.getDimension(R.dimen.ts_padding01))
			setDotOnTouchSize(resources.getDimension(R.dimen.ts_padding03))
			setDotStrokeWidth(resources.getDimension(R.dimen.ts_padding_stroke))
		}

		inputView.apply {
			// Grid dimensions must be set before build() below, which is called last.
			setDotsHorizontal(viewModel.patternWidth)
			setDotsVertical(viewModel.patternHeight)

			setListener(this@TSPatternFragment)
			build()
		}

		// OBSERVERS
		observe(viewModel.errorRetryObserver, Observer {
			// Null events are ignored. Clearing the validator makes registration start again from
			// the first drawing, and the event's introductions text is shown as the error.
			it?.let {
				validator.resetInput()
				btnReset?.visibility = View.INVISIBLE
				onError(it.introductions)
				inputView.resetPattern(ARG_DELAY_ERROR_RESTART)
			}
		})

		observe(viewModel.authenticatorExpiredObserver, Observer {
			// A fresh validator drops any partly completed registration before the expired text is
			// shown.
			initViewByMode()

			toolbarIntro.setNegativeText(R.string.ts_gen_expired)

			inputView.resetPattern()
		})

		observe(viewModel.authenticatorRestartObserver, Observer {
			inputView.resetPattern()
		})

		// ACTION BUTTONS
		addRecoveryButton(view, R.id.ts_pattern_recovery_btn)

		// INPUT MODE
		initViewByMode()

		// STYLING
		UIStyleAttributes(this).also { attr ->
			uiContext.applyStyleToPattern(attr, inputView)

			val sectionSeparator = view.findViewById<View>(R.id.ts_pattern_section_separator)
			uiContext.applyStyleToSectionSeparator(attr, sectionSeparator)
			// The reset button exists only here, where a first drawing must be repeated before it
			// is accepted.
			if (mode == AuthenticatorSessionMode.Registration) {
				val btnReset = view.findViewById<Button>(R.id.ts_pattern_btn_reset)
				this.btnReset = btnReset.apply {
					text = formatString(R.string.ts_authenticator_pattern_cta_reset)
					// Discards the accepted first drawing so the user can draw a new one, then
					// hides itself.
					setOnClickListener {
						inputView.resetPattern()
						validator.resetInput()
						toolbarIntro.resetToDefaultText()
						it.visibility = View.INVISIBLE
					}
				}

				uiContext.applyStyleToButtons(attr, btnReset)
			}
		}
	}

	/**
	 * Replaces the validator with one for the current mode; it is called at setup and again on
	 * expiry.
	 */
	protected fun initViewByMode() {
		validator = AuthenticatorValidator(this, mode)
	}

	// region INPUTVIEW.LISTENER implementation
	override fun onStartedPattern(view: PatternInputView) {
		toolbarIntro.resetToDefaultText()
	}

	override fun onDrawingComplete(view: PatternInputView, result: PatternInputView.Result) {
		// The validator answers through exactly one of the callbacks below.
		validator.validate(result.pattern)
	}
	// endregion

	// region VALIDATOR implementation
	private fun onError(error: String) {
		inputView.setDisplayMode(PatternInputView.DisplayMode.Wrong)
		toolbarIntro.setNegativeText(error)
	}

	override fun onValidationFailed(reason: AuthenticatorValidator.FailReason) {
		// Only NO_MATCH sets error text; for other reasons the grid is cleared without a message.
		if (reason == AuthenticatorValidator.FailReason.NO_MATCH) {
			onError(formatString(R.string.ts_authenticator_pattern_mismatch))
		}
		inputView.resetPattern(ARG_DELAY_ERROR_RESTART)
		btnReset?.visibility = View.INVISIBLE
	}

	override fun onRegistrationFirstValidationSuccess() {
		// The first registration drawing was accepted: the grid clears after the short delay, the
		// prompt asks for a repeat, and reset becomes available.
		inputView.resetPattern(ARG_DELAY_RESTART)
		toolbarIntro.setPositiveText(R.string.ts_authenticator_pattern_intro_repeat)
		btnReset?.visibility = View.VISIBLE
	}

	override fun onValidationSuccess(input: String) {
		val patternInput = PatternInput.create(input)
		viewModel.provideInput(patternInput)
	}
	// endregion
}
