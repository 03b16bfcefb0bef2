/*
 * Runs a press-and-hold voice passphrase capture. Once the view exists, it styles the views,
 * creates an AudioInputController and hands each collected response to the view model. It then
 * updates the passphrase, instruction and toolbar text from the view model's step and retry
 * observers. Touching the record image starts and stops sampling, which share the didStartSampling
 * flag, and onStop also ends sampling. Record-audio permission is requested last, and the result
 * arrives in onRequestPermissionsResult.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.voice

import android.Manifest
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import com.ts.mobile.sdk.AudioAcquisitionStepDescription
import com.ts.mobile.sdk.AudioInputResponse
import com.ts.mobile.sdk.control.AudioInputController
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.utils.requestPermission
import com.ts.sdk.ui.base.utils.requestPermissionResult
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.uihandler.MultiInputAuthenticatorBaseViewModel
import com.ts.sdk.ui.uihandler.TSDVoiceResponse
import com.ts.sdk.ui.views.RippleLayout
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToBodyText
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.tintDrawable
import com.ts.sdk.ui.views.styles.tintColorHex

import timber.log.Timber

/**
 * Fragment that shows authenticator voice collection UI
 */
open class TSVoiceFragment : TSAuthenticatorFragment<MultiInputAuthenticatorBaseViewModel<AudioInputResponse, AudioAcquisitionStepDescription>>() {
    override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_VOICE

    override fun provideLayoutView(): Int? = R.layout.ts_authenticator_voice

    protected lateinit var audioController: AudioInputController

    protected lateinit var tvPassphrase: TextView
    protected lateinit var tvInstructions: TextView
    protected lateinit var tvIndicator: TextView
    protected lateinit var rlRecord: RippleLayout
    protected lateinit var ivRecord: ImageView

    /**
     * Set by startSampling, so stopSampling (also run from onStop) skips ending a capture and
     * stopping an animation when no press has happened yet; nothing here sets it back to false.
     */
    protected var didStartSampling = false

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        tvPassphrase = view.findViewById(R.id.ts_voice_tv_passphrase)
        tvInstructions = view.findViewById(R.id.ts_voice_tv_instructions)
        tvIndicator = view.findViewById(R.id.ts_voice_tv_indicator)
        rlRecord = view.findViewById(R.id.ts_voice_rl_record)
        ivRecord = view.findViewById(R.id.ts_voice_iv_record)

        val styleAttributes = UIStyleAttributes(this)
        uiContext.applyStyleToBodyText(styleAttributes, tvPassphrase, tvInstructions)

        // One style tagged "ripple_button" supplies the tint for the ripple, the indicator text
        // colour and the record circle drawable, so all three change together.
        val rippleStyle = uiContext.getStyle(styleAttributes.copyWithTags("ripple_button"), null)
        val rippleLayoutBuilder = RippleLayout.Builder(requireActivity()).apply {
            rippleColor = rippleStyle.tintColorHex
        }

        rlRecord.build(rippleLayoutBuilder)
        tvIndicator.setText(R.string.ts_authenticator_voice_record_start)
        tvIndicator.setTextColor(rippleStyle.tintColorHex)

        ivRecord.background = rippleStyle.tintDrawable(requireContext(), R.drawable.ts_ic_voice_circle)

        // Created before its listener and the touch handler are set up below, because
        // startSampling and stopSampling call it directly.
        audioController = AudioInputController(context)

        // Any retry signal shows the fixed wrong-passphrase message rather than a message carried
        // by the emission.
        observe(viewModel.errorRetryObserver) {
            toolbarIntro.setNegativeText(
                formatString(
                    TSDVoiceResponse.WRONG_PASSPHRASE.message
                )
            )
        }

        observe(viewModel.stepObserver) { step ->
            val response by lazy {
                step.voiceResponse()!!
            }

            val stepName = step.name

            // A new name only shows the passphrase. If the same name arrives again, the response
            // decides the rest. For example, step "A" first displays "A". A second "A" with NONE
            // shows instructions and resets the toolbar. A second "A" with any other response puts
            // its message in the toolbar and hides the instructions.
            if (tvPassphrase.text != stepName) {
                tvPassphrase.isVisible = true
                tvPassphrase.text = stepName
            } else if (response == TSDVoiceResponse.NONE) {
                tvInstructions.text = formatString(response.message)
                toolbarIntro.resetToDefaultText()
                tvInstructions.isVisible = true
            } else {
                toolbarIntro.setNegativeText(
                    formatString(
                        response.message
                    )
                )

                tvInstructions.isVisible = false
            }
        }

        audioController.setListener(object : AudioInputController.Listener {
            override fun onStartedSampling() {
                toolbarIntro.resetToDefaultText()
            }

            // Each collected response goes straight to the view model, which emits the next step
            // or a retry.
            override fun onResponseCollected(response: AudioInputResponse) =
                viewModel.provideInput(response)


            override fun onResponseCollectionError(error: Throwable) {
                // An error without a message leaves the toolbar text as it was.
                error.message?.also { toolbarIntro.setNegativeText(it) }
            }
        })

        // Press and hold records: ACTION_DOWN starts sampling and ACTION_UP, or ACTION_CANCEL when
        // the gesture is taken away, ends it. Returning true on DOWN is what lets this view
        // receive the UP.
        ivRecord.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startSampling()
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    stopSampling()
                    true
                }
                else -> false
            }
        }

        // Requested after every listener is in place, so a grant needs no extra wiring.
        requestPermission(Manifest.permission.RECORD_AUDIO)
    }

    override fun onStop() {
        super.onStop()

        // Ends any capture still running when the screen leaves the foreground mid-press, since no
        // ACTION_UP may arrive then.
        stopSampling()
    }

    protected fun startSampling() {
        Timber.d("startSampling() called")

        // The flag and the ripple are set only after the controller call returns; a throw there
        // leaves the UI in its idle state.
        audioController.startSampling()

        didStartSampling = true
        rlRecord.startRippleAnimation()
        tvIndicator.setText(R.string.ts_authenticator_voice_record_stop)

        // Clears a previous error and hides the instructions while the user speaks.
        toolbarIntro.resetToDefaultText()
        tvInstructions.isVisible = false
    }

    protected fun stopSampling() {
        Timber.d("stopSampling() called")

        if (didStartSampling) {
            rlRecord.stopRippleAnimation()
            audioController.endSampling()
            tvIndicator.setText(R.string.ts_authenticator_voice_record_start)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Passes the denial message resource to the shared helper; only a grant is logged here.
        requestPermissionResult(
            requestCode,
            grantResults,
            R.string.ts_authenticator_voice_request_audio_permission
        ).also { granted ->
            if (granted) {
                Timber.i("Audio permission granted")
            }
        }
    }

    // Always show the rationale
    override fun shouldShowRequestPermissionRationale(permission: String) = true
}
