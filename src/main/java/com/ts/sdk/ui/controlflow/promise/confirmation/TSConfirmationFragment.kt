/*
 * Extends the information screen with a negative button that shows the view model's reject label
 * and calls its reject action, and it swaps the screen image for the user-confirmation drawable.
 * The layout it supplies must contain the negative button id, because the button is found in it.
 */
package com.ts.sdk.ui.controlflow.promise.confirmation

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.ConfirmationViewModel
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons

open class TSConfirmationFragment<VM: ConfirmationViewModel> : TSInformationFragment<VM>() {

    /**
     * Found through view!! on first access, so it must not be touched before the view exists. The
     * style is applied only once, when that lookup happens.
     */
    protected val tvCancel: Button by lazy {
        view!!.findViewById<Button>(R.id.ts_promise_confirmation_btn_negative).apply {
            uiContext.applyStyleToButtons(UIStyleAttributes(this@TSConfirmationFragment), this)
        }
    }

    override fun provideLayoutView(): Int? = R.layout.ts_promise_confirmation

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Super runs first, so the base screen's setup is done before the cancel button and image
        // are changed here.
        super.onViewCreated(view, savedInstanceState)

        tvCancel.apply {
            text = this@TSConfirmationFragment.viewModel.rejectCta
            setOnClickListener {
                this@TSConfirmationFragment.viewModel.provideReject()
            }
            visibility = View.VISIBLE
        }

        ivDescrption.setImageResource(R.drawable.ts_drawable_user_confirmation)
    }

    override fun homeNavigationType(): BaseSupportFragment.HomeNavigationType = BaseSupportFragment.HomeNavigationType.Cancel


}
