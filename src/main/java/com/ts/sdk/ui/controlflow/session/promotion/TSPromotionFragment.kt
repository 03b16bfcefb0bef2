/*
 * Builds the promotion screen, where the user picks one of the offered authenticators to register
 * or skips the offer. Once the view exists, the fragment feeds the view model's observed title,
 * introduction text and authenticator list into the toolbar and a recycler list. It sends user
 * actions back to the view model: tapping an authenticator requests its registration, skip sends a
 * Skip control request, and back asks for cancellation. The view model is lateinit and read in
 * onViewCreated, so it must be assigned before the view is created.
 */
package com.ts.sdk.ui.controlflow.session.promotion

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.ts.mobile.sdk.PromotionControlRequest
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.PromotionViewModel
import com.ts.sdk.ui.views.RegisteredAuthenticatorsRecyclerAdapter
import com.ts.sdk.ui.views.addVerticalDecoration
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator
import com.ts.sdk.ui.views.styles.UIStyleAttributes

open class TSPromotionFragment<VM : PromotionViewModel> :
    BaseSupportFragment(),
    TSFragment<VM> {

    override lateinit var viewModel: VM

    override var screenName: DefaultUIScreen = DefaultUIScreens.PROMOTION

    override fun provideLayoutView(): Int? = R.layout.ts_session_promotion

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val attrs = UIStyleAttributes(this)
        uiContext.applyStyleToSectionSeparator(attrs, view.findViewById<View>(R.id.ts_promotion_section_separator))

        observe(viewModel.titleObserver, Observer { toolbarView.setTitle(it) })
        observe(viewModel.introductionsObserver, Observer { toolbarIntro.setDefaultText(it) })

        val list = view.findViewById<RecyclerView>(R.id.ts_session_promotion_rv)
        list.addVerticalDecoration()

        val skip = view.findViewById<Button>(R.id.ts_session_promotion_btn_skip)
        uiContext.applyStyleToButtons(attrs, skip)
        // The label is read once here rather than observed, so a later change to rejectCta does
        // not relabel the button.
        skip.text = viewModel.rejectCta
        skip.setOnClickListener { viewModel.provideControlRequest(PromotionControlRequest.Skip) }

        observe(viewModel.authenticatorsObserver, Observer { authenticators ->
            if (authenticators != null) {
                // A new adapter is built for each non-null list that is emitted, while a null
                // emission leaves the previous adapter in place.
                list.adapter = RegisteredAuthenticatorsRecyclerAdapter(styleBundle, authenticators) { authenticator, _ ->
                    viewModel.requestRegister(authenticator)
                }
            }
        })
    }

    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        // Allow back button to cancel promotion
        viewModel.provideCancelOrCancelEscape()
        // Returns true for every back click type, so each one counts as consumed here.
        return true // It was handled
    }

    override fun homeNavigationType(): BaseSupportFragment.HomeNavigationType =
        BaseSupportFragment.HomeNavigationType.Back
}
