/*
 * Shows a confirmation screen driven by an InformationViewModel. Once the view exists, the view
 * model's title and introduction observers update the toolbar title and subtitle. The continue
 * button shows the view model's completeCta text and reports completion back through
 * provideComplete. Back presses go to the view model's cancel-or-escape handling. The view model
 * must be assigned before onViewCreated runs. Subclasses can narrow the view model type or change
 * the screen name.
 */
package com.ts.sdk.ui.controlflow.promise.confirmation

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep

import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.InformationViewModel
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToBodyText
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator

/**
 * Base TS confirmation fragment
 */
@Keep
open class TSInformationFragment<VM: InformationViewModel> : BaseSupportFragment(),
    TSFragment<VM> {

    /**
     * Using this before it is assigned throws UninitializedPropertyAccessException, so the view
     * model must be set before onViewCreated.
     */
    lateinit override var viewModel: VM
    override var screenName: DefaultUIScreen = DefaultUIScreens.CONFIRMATION

    override fun provideLayoutView(): Int? {
        return R.layout.ts_promise_confirmation
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observe(viewModel.titleObserver) { toolbarView.setTitle(it) }
        observe(viewModel.introductionsObserver) { tvSubtitle.setText(it) }

        toolbarIntro.hide()
        tvContinue.text = viewModel.completeCta
        tvContinue.setOnClickListener { viewModel.provideComplete() }

        ivDescrption.setImageResource(R.drawable.ts_drawable_user_information)

        // Styling runs after the text and click handlers are set, and applies one attribute set to
        // the button, body text and separator.
        UIStyleAttributes(this).also { attr ->
            uiContext.applyStyleToButtons(attr, tvContinue)
            uiContext.applyStyleToBodyText(attr, tvSubtitle)
            uiContext.applyStyleToSectionSeparator(attr, view.findViewById(R.id.ts_confirmation_section_separator))
        }
    }

    override fun homeNavigationType(): HomeNavigationType {
        return HomeNavigationType.None
    }

    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        viewModel.provideCancelOrCancelEscape()
        // Returns true after delegating, so the base class treats the back press as handled.
        return true
    }

    /**
     * Each lookup runs once on first access and is then cached; view!! throws if this is read
     * while the fragment has no view.
     */
    protected val ivDescrption: ImageView by lazy { view!!.findViewById(R.id.ts_promise_confirmation_iv) }
    protected val tvSubtitle: TextView by lazy { view!!.findViewById(R.id.ts_promise_confirmation_tv_content) }
    protected val tvContinue: Button by lazy { view!!.findViewById(R.id.ts_promise_confirmation_btn_positive) }
}
