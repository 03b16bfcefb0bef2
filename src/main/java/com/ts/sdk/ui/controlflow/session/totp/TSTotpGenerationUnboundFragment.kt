/*
 * Shows a generated one-time code and any messages the session sends. In onViewCreated it sets the
 * toolbar text, styles the icon and code text from the UI context, and then subscribes to two
 * LiveData streams on the view model. Each emitted code replaces the displayed text. Each non-null
 * message goes into a floating popup that is looked up lazily. The view model must be assigned
 * before onViewCreated runs, because that is where the subscriptions are made.
 */
package com.ts.sdk.ui.controlflow.session.totp

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.utils.setDrawableTintList
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TSDTotpCode
import com.ts.sdk.ui.uihandler.TotpViewModel
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.FloatingPopupView
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.UIStyleUtils
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.tintColorHex

import timber.log.Timber

open class TSTotpGenerationUnboundFragment<VM : TotpViewModel>: BaseSupportFragment(), TSFragment<VM> {

    /**
     * This is lateinit, so reading it in onViewCreated throws if it was not assigned before the
     * view was created.
     */
    override lateinit var viewModel: VM
    override val uiContext: UIContext
        get() = super.uiContext
    override var screenName: DefaultUIScreen = DefaultUIScreens.TOTP_GENERATION
    protected lateinit var ivCode: ImageView
    protected lateinit var tvCode: TextView
    /**
     * Stays null until the first non-null message arrives. After that the same popup instance is
     * reused for later messages.
     */
    protected var floatingPopup: FloatingPopupView? = null


    override fun provideLayoutView(): Int? {
        return R.layout.ts_session_totp_unbound
    }

    override fun homeNavigationType(): HomeNavigationType {
        return HomeNavigationType.Back
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title and intro are set here at startup and are not changed by any observer in this
        // fragment.
        toolbarView.title = formatString(R.string.ts_session_totp_unbound_title)
        toolbarIntro.setDefaultText(R.string.ts_session_totp_unbound_content)

        ivCode = view.findViewById(R.id.ts_totp_unbound_iv_icon)
        tvCode = view.findViewById(R.id.ts_totp_unbound_tv_code)

        val attributes = UIStyleAttributes(this)
        val iconStyle = uiContext.getStyle(attributes, "icon")
        // The tint goes on the image view's background drawable, so the icon frame takes the style
        // colour rather than the image source.
        ivCode.background.setDrawableTintList(iconStyle.tintColorHex)

        val textTheme = uiContext.getStyle(attributes, "totp_canonical")
        UIStyleUtils.applyStyleToTextView(tvCode, textTheme)

        // Each new TSDTotpCode overwrites the text with only its code field passed into the format
        // string. Its other fields are not read here.
        observe(viewModel.codeObserver, object : Observer<TSDTotpCode> {
            override fun onChanged(code: TSDTotpCode) {
                tvCode.text = formatString(R.string.ts_session_totp_unbound_code, code.code)
            }
        })

        observe(viewModel.newCanonicalMessageObserver, object : Observer<String?> {
            override fun onChanged(msg: String?) {
                if (msg != null) {
                    // The popup is looked up and styled once, on the first message
                    var fp = floatingPopup
                    if (fp == null) {
                        fp = view.findViewById(R.id.ts_totp_unbound_fp_message)
                        fp.applyStyleBundle(styleBundle)
                        floatingPopup = fp
                    }
                    fp.setMessage(msg)
                    fp.visibility = View.VISIBLE
                } else {
                    // A null message leaves the popup as it is, whether hidden or showing an
                    // earlier message, and only logs an error.
                    Timber.e("Message is null. ")
                }

            }
        })

    }
}
