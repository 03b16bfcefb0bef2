/*
 * Shows the current one-time code with a pie-shaped countdown, and shows server messages in a
 * floating popup, all driven by view model observers. onViewCreated binds the views and styles the
 * code text with "totp_code". It tints both indicator images from the "totp_timer" style and
 * builds the countdown drawable from that style. Only after that does it subscribe to the code and
 * message streams, because the code observer writes to the lateinit progress drawable and needs it
 * to exist already.
 */
package com.ts.sdk.ui.controlflow.session.totp

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TSDTotpCode
import com.ts.sdk.ui.uihandler.TotpViewModel
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.FloatingPopupView
import com.ts.sdk.ui.views.PieProgressDrawable
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.UIStyleUtils
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.tintColorHex
import timber.log.Timber

open class TSTotpGenerationCodeFragment<VM : TotpViewModel> : BaseSupportFragment(), TSFragment<VM> {

    override lateinit var viewModel: VM
    override var screenName: DefaultUIScreen = DefaultUIScreens.TOTP_GENERATION

    // UI members
    protected lateinit var ivCode: ImageView
    protected lateinit var tvCode: TextView
    protected lateinit var progress: PieProgressDrawable
    /**
     * Stays null until the first non-null message arrives, then holds the same view for the rest
     * of this view's life.
     */
    protected var floatingPopup: FloatingPopupView? = null
    protected lateinit var pbUpper: ImageView
    protected lateinit var pbSide: ImageView

    override fun homeNavigationType(): HomeNavigationType = HomeNavigationType.Back

    override fun provideLayoutView(): Int? = R.layout.ts_session_totp

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarView.title = formatString(R.string.ts_session_totp_title)
        toolbarIntro.setDefaultText(R.string.ts_session_totp_nottl_content)

        // setup the view
        tvCode = view.findViewById(R.id.ts_totp_tv_code)
        ivCode = view.findViewById(R.id.ts_totp_pb)
        pbUpper = view.findViewById(R.id.ts_totp_pb_upper_indicator)
        pbSide = view.findViewById(R.id.ts_totp_pb_side_indicator)

        UIStyleAttributes(this).let {
            UIStyleUtils.applyStyleToTextView(tvCode, uiContext.getStyle(it, "totp_code"))

            // NOTE: We're using the same style for the upper and side indicators as the timer!
            viewModel.uiContext.getStyle(it, "totp_timer").let { style ->

                style.tintColorHex.let { tintColor ->
                    pbUpper.setBackgroundColor(tintColor)
                    pbSide.setBackgroundColor(tintColor)
                }
                // The drawable is created here, before the observers below are registered, so the
                // first code emission finds the lateinit field already assigned.
                progress = PieProgressDrawable(requireActivity(), style)
                ivCode.setImageDrawable(progress)
            }
        }

        observe(viewModel.codeObserver,  object : Observer<TSDTotpCode> {
            override fun onChanged(t: TSDTotpCode?) {
                // A null emission throws here instead of being skipped.
                t!!.let {code ->
                    if (code.ttlSeconds != null && code.remainingSeconds != null) {
                        val secondsRemaining: Int = code.remainingSeconds!!
                        val ttlSeconds: Int = code.ttlSeconds!!
                        progress.let {
                            // The total is set before the current value, so the drawable receives
                            // both from the same code. For example, a 30-second code with 12
                            // seconds left gives levelSize 30 and level 12.
                            it.levelSize = ttlSeconds
                            it.level = secondsRemaining
                        }
                        toolbarIntro.setDefaultText(code.title)

                        // Limits spoken announcements to every tenth second. Remaining values of
                        // 30, 20, 10 and 0 announce, while 29 or 11 do not.
                        if (secondsRemaining % 10 == 0) {
                            ivCode.contentDescription = code.title
                            ivCode.announceForAccessibility(code.title)
                        }
                    }
                    tvCode.text = code.code
                    // Forces the countdown to redraw on every emission, including codes that carry
                    // no timing fields.
                    ivCode.invalidate()
                }
            }
        })

        // Shows each new canonical message in the floating popup, which is looked up and styled on first use.
        observe(viewModel.newCanonicalMessageObserver, object: Observer<String?>{
            override fun onChanged(t: String?) {
               if (t != null) {
                    // The elvis branch runs only while the field is still null, so the popup is
                    // looked up and styled once and reused afterwards.
                    floatingPopup
                        ?: let {
                            floatingPopup =
                                view.findViewById<FloatingPopupView>(R.id.ts_totp_fp_message)
                                    .also { it.applyStyleBundle(styleBundle) }
                        }
                   floatingPopup?.apply {
                            setMessage(t)
                            visibility = View.VISIBLE
                        }
                } else {
                    // A null message is only logged, and any popup already shown keeps its
                    // previous text.
                    Timber.e("Message is null. ")
                }
            }
        })
    }
}
