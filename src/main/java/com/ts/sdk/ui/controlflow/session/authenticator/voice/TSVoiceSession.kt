/*
 * Turns each audio-acquisition step into a styled prompt for the voice authenticator screen.
 * setInputStep colours the step's passphrase with the highlighted body tint, wraps it in the
 * localized passphrase and subtitle strings, parses that HTML into styled text and hands the
 * resulting TSDStep to the view model's setNextStep.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.voice

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.AudioAcquisitionStepDescription
import com.ts.mobile.sdk.AudioInputResponse
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSMultiAuthenticatorSession
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TSDStep
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.getStyle

class TSVoiceSession(
    fragmentClass: Class<out Fragment> = DefaultUIScreens.AUTHENTICATOR_VOICE.defaultClass,
    viewModelClass: Class<out TSVoiceViewModel> = TSVoiceViewModel::class.java
) : TSMultiAuthenticatorSession<AudioInputResponse, AudioAcquisitionStepDescription>(fragmentClass, viewModelClass) {

    override fun setInputStep(
        stepNumber: Int,
        maxStepNumber: Int,
        stepDescription: AudioAcquisitionStepDescription
    ) {
        // The !! throws a NullPointerException when uiContext is null or the highlighted body
        // style or its tint is missing, so a UI context must be set before steps arrive.
        val highlightColor = uiContext?.run {
            val voiceStyle = UIStyleAttributes(StyleBundle(this, DefaultUIScreens.AUTHENTICATOR_VOICE, mode))
            getStyle(voiceStyle, "body", "highlighted")?.tintColor
        }!!
        val passphraseTextHighlighted = stepDescription.passphraseText.let { passphrase ->
            "<strong><font color=\"${highlightColor.hexValue}\" description=\"\">$passphrase</font></strong>."
        }
        // The prompt and subtitle are joined as raw HTML before parsing, so the strong and font
        // tags around the passphrase become spans inside one styled text.
        val content = HtmlCompat.fromHtml(
            formatString(R.string.ts_authenticator_voice_passphrase, passphraseTextHighlighted) +
                    "<br /><br />" + formatString(R.string.ts_authenticator_voice_passphrase_subtitle),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )

        val step = TSDStep<AudioAcquisitionStepDescription>(
            content,
            stepNumber,
            maxStepNumber,
            stepDescription
        )

        viewModelListener.runInViewModel { it.setNextStep(step) }
    }
}
