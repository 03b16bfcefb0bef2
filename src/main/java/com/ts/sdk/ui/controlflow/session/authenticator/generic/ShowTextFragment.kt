/*
 * Screen that shows text taken from the view model's shownText, with a continue button. The
 * fragment is the button's click listener, and onClick reports completion through
 * provideShowTextComplete. The message view gets the "highlighted" text style, and the
 * challenge-name view gets the "totp_code" style. Both views are looked up and styled here, but
 * only the message is given text. The class and both views are open to subclasses.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator
import com.ts.sdk.ui.views.styles.applyStyleToText

internal open class ShowTextFragment<VM> : BaseSupportFragment(), TSFragment<VM>,
    View.OnClickListener where VM : BaseViewModel, VM : IShowTextViewModel {

    /**
     * These are only assigned in onViewCreated, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var tvMsg: TextView
    protected lateinit var tvChallengeName: TextView

    override lateinit var viewModel: VM

    @LayoutRes
    override fun provideLayoutView(): Int? {
        return R.layout.ts_generic_show_text
    }

    /**
     * Every tap on the continue button lands here, whatever view is passed.
     */
    override fun onClick(v: View?) {
        viewModel.provideShowTextComplete()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val styleAttrs = UIStyleAttributes(this)

        view.findViewById<Button>(R.id.ts_show_text_btn_send).apply {
            this.setOnClickListener(this@ShowTextFragment)
            this.text = this.formatString(uiContext, R.string.ts_gen_continue)

            uiContext.applyStyleToButtons(styleAttrs, this)
        }

        // shownText is read once, when the view is created. Later changes in the view model are
        // not reflected here.
        tvMsg = view.findViewById<TextView>(R.id.ts_show_text_tv_msg).apply {
            this.text =  viewModel.shownText
        }
        tvChallengeName = view.findViewById(R.id.ts_show_text_tv_challenge_name)

        // copyWithTags derives tagged variants of the shared attributes. The message and the
        // challenge name are styled differently, while the button and separator use the untagged
        // base.
        uiContext.applyStyleToText(styleAttrs.copyWithTags("highlighted"), tvMsg)

        uiContext.applyStyleToText(styleAttrs.copyWithTags("totp_code"), tvChallengeName)

        uiContext.applyStyleToSectionSeparator(
            styleAttrs,
            view.findViewById<View>(R.id.ts_generic_show_text_line)
        )
    }
}
