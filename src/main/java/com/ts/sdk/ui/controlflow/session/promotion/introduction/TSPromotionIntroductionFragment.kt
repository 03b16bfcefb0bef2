/*
 * Fragment for the promotion introduction screen. It inflates its layout, fills the title, body
 * and button labels, and wires three buttons to the Continue, Skip and Abort control requests.
 * Most text comes from the view model, but the abort label is a formatted string resource. Styling
 * from uiContext is applied after the content is bound, and the title gets its own tagged
 * attributes. Back presses are consumed and forwarded to the view model's cancel-or-escape
 * handling.
 */
package com.ts.sdk.ui.controlflow.session.promotion.introduction

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.ts.mobile.sdk.PromotionControlRequest
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.PromotionIntroductionViewModel
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToBodyText
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator
import com.ts.sdk.ui.views.styles.applyStyleToText

open class TSPromotionIntroductionFragment<VM : PromotionIntroductionViewModel> : BaseSupportFragment(), TSFragment<VM> {

    /**
     * Must be assigned before onViewCreated runs, because the first read of a lateinit property
     * that was never set throws.
     */
    override lateinit var viewModel: VM
    /**
     * Defaults to the promotion screen. It is a var, so it can be reassigned.
     */
    override var screenName: DefaultUIScreen = DefaultUIScreens.PROMOTION

    override fun provideLayoutView(): Int? {
        return R.layout.ts_session_promotion_introduction
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvTitle = this.view!!.findViewById<TextView>(R.id.ts_session_promotion_tv_title)
        tvTitle.text = viewModel.title

        val tvContent = view.findViewById<TextView>(R.id.ts_session_promotion_tv_content)
        tvContent.text = viewModel.introductions

        val continueBtn = view.findViewById<Button>(R.id.ts_session_promotion_btn_continue)
        continueBtn.text = viewModel.completeCta
        continueBtn.setOnClickListener {
            viewModel.provideControlRequest(PromotionControlRequest.Continue)
        }

        val skipBtn = view.findViewById<Button>(R.id.ts_session_promotion_btn_skip)
        skipBtn.text = viewModel.rejectCta
        skipBtn.setOnClickListener {
            viewModel.provideControlRequest(PromotionControlRequest.Skip)
        }

        val abortBtn = view.findViewById<Button>(R.id.ts_session_promotion_btn_abort)
        // Unlike the other labels, this one does not come from the view model. It is read from a
        // string resource and formatted with uiContext.
        abortBtn.text = requireActivity().formatString(uiContext, com.ts.sdk.ui.R.string.ts_promise_co_abort)
        abortBtn.setOnClickListener {
            // Abort, Continue and Skip all go through the same provideControlRequest path and
            // differ only in the request type.
            viewModel.provideControlRequest(PromotionControlRequest.Abort)
        }

        val attributes = UIStyleAttributes(this)

        val sectionSeparator = view.findViewById<View>(R.id.ts_promotion_introduction_section_separator)
        uiContext.applyStyleToSectionSeparator(attributes, sectionSeparator)

        // Tagging a copy with "title" lets the title take its own style, while the separator, body
        // and buttons use the untagged attributes.
        val titleAttributes = attributes.copyWithTags("title")
        uiContext.applyStyleToText(titleAttributes, tvTitle)

        uiContext.applyStyleToBodyText(attributes, tvContent)

        // All three buttons are styled in one call with the same attributes.
        uiContext.applyStyleToButtons(attributes, continueBtn, skipBtn, abortBtn)
    }

    /**
     * Always returns true, so every back press is reported as handled. The cancel-or-escape call
     * runs inside also before true is returned.
     */
    override fun onBackPressed(backClickType: TSView.BackClickType) = true
            .also { viewModel.provideCancelOrCancelEscape() }
}
