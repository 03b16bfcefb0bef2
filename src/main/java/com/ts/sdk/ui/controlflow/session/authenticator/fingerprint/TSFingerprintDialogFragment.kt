/*
 * Shows the fingerprint prompt as a styled dialog and keeps it in step with the view model.
 * onCreateDialog builds the dialog, looks up the title, hint, icon and close button, and styles
 * them from the "popup" attributes. It then observes the title, the prompt controller and error
 * recovery. Prompt updates arrive as a FingerprintControllerStateManager whose fields drive dialog
 * visibility, the title and the hint text. Error recovery requests are answered through an error
 * promise that is tied to the session.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.fingerprint

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorViewModel
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.mvvm.tsViewModel
import com.ts.sdk.ui.controlflow.promise.ae.TSTSAuthenticatorErrorPromise
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.FingerprintAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.base.BaseAlertDialog
import com.ts.sdk.ui.views.base.BaseDialogFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToText
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.tintColorHex
import com.ts.sdk.ui.views.styles.tintDrawable
import timber.log.Timber

public open class TSFingerprintDialogFragment<VM : FingerprintAuthenticatorViewModel>
    : BaseDialogFragment(), TSFragment<VM> {
    //region Data
    protected lateinit var btnContinue: TextView

    /**
     * Set in onCreateDialog. The prompt observer shows and hides this dialog instead of dismissing
     * it.
     */
    protected lateinit var dialogView: BaseAlertDialog

    protected lateinit var ivHint: ImageView

    protected lateinit var tvHint: TextView

    protected lateinit var tvTitle: TextView

    override lateinit var viewModel: VM

    override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_FINGERPRINT
    //endregion

    //region Logic
    @LayoutRes
    override fun provideLayoutView(): Int? {
        return R.layout.ts_authenticator_fingerprint
    }

    @SuppressLint("CheckResult")
    override fun onCreateDialog(savedInstanceState: Bundle?): BaseAlertDialog {
        // The base class creates the dialog and providedView, so the view lookups below must come
        // after this call.
        dialogView = super.onCreateDialog(savedInstanceState)

        tvTitle = providedView.findViewById(R.id.ts_fingerprint_tv_title)
        tvHint = providedView.findViewById(R.id.ts_fingerprint_tv_status)
        ivHint = providedView.findViewById(R.id.ts_fingerprint_iv)
        btnContinue = providedView.findViewById(R.id.ts_fingerprint_btn_close)

        // Initial hint until the controller sends a prompt.
        tvHint.text = formatString(R.string.ts_authenticator_fingerprint_status_hint)

        btnContinue.text = formatString(R.string.ts_gen_close)

        // Apply Styling
        val styleAttrs = UIStyleAttributes(this, "popup")
        val mainDialogStyle =
            uiContext.getStyle(styleAttrs)
        providedView.setBackgroundColor(mainDialogStyle.backgroundColorHex)

        uiContext.applyStyleToText(styleAttrs.copyWithTags("title"), tvTitle)
        uiContext.applyStyleToButtons(styleAttrs, btnContinue)

        // Same fingerprint drawable tinted twice, once with the base style and once with the
        // "error" tagged style, so switching between them later only swaps the background.
        val baseImgStyle = uiContext.getStyle(styleAttrs, "fingerprint_prompt", null)
        val errorImgStyle = uiContext.getStyle(styleAttrs, "fingerprint_prompt", "error")
        val fgImage = baseImgStyle.tintDrawable(context!!, R.drawable.ts_ic_fingerprint)
        val fgError = errorImgStyle.tintDrawable(context!!, R.drawable.ts_ic_fingerprint)
        ivHint.background = fgImage

        // If wiring the observers throws a NullPointerException, it is logged as an ended session
        // and the dialog is cancelled but still returned.
        try {
            // Setup observers
            observe(viewModel.titleObserver, Observer { title ->
                tvTitle.text = title
            })
            // Setup button listener
            providedView.findViewById<View>(R.id.ts_fingerprint_btn_close)
                .setOnClickListener {
                    // The close button goes through the view model instead of the controller's
                    // onCancel.
                    viewModel.provideCancelOrCancelEscape()
                }

            observe(viewModel.promptControllerObserver,
                Observer { promptController ->
                    (promptController as? FingerprintControllerStateManager)?.run {
                        // Acts only when a show or hide request is pending. resetShouldShow then
                        // clears it so later title or message updates do not repeat it.
                        shouldShow?.let {
                            if (it) {
                                dialogView.show()
                            } else {
                                dialogView.hide()
                            }
                            resetShouldShow()
                        }

                        titleText?.let {
                            // Only differing text is assigned, which avoids redundant view updates
                            // when the whole state is re-delivered.
                            if (tvTitle.text.toString() != it) {
                                tvTitle.text = it
                            }
                        }

                        message?.let {
                            // Colour and icon are switched only when the text changes, so an error
                            // flag change with the same text keeps the previous look.
                            if (tvHint.text.toString() != it) {
                                tvHint.text = it
                                if (isErrorMessage) {
                                    tvHint.setTextColor(errorImgStyle.tintColorHex)
                                    ivHint.background = fgError
                                } else {
                                    tvHint.setTextColor(baseImgStyle.tintColorHex)
                                    ivHint.background = fgImage
                                }
                            }
                        }
                    }
                })

            // Listen to error recovery
            observe(viewModel.errorRecoveryObserver,
                Observer { recoverErrorObject ->
                    TSTSAuthenticatorErrorPromise(
                        recoverErrorObject.error,
                        viewModel.tsViewModel<TSAuthenticatorViewModel<*, *>>().session
                    ).addListener(object : ObservableFuture.Listener<AuthenticationErrorRecovery, Void> {
                        // The chosen recovery is passed back to the view model that asked for it.
                        override fun onComplete(result: AuthenticationErrorRecovery) {
                            recoverErrorObject.responseViewModel.provideErrorRecovery(result)
                        }

                        // A rejected promise is answered with Fail, so the requester always gets a
                        // recovery value.
                        override fun onReject(error: Void?) {
                            recoverErrorObject.responseViewModel.provideErrorRecovery(
                        AuthenticationErrorRecovery.Fail
                            )
                        }
                    })
                })
        } catch (e: NullPointerException) {
            Timber.w("Failed to load view model, assuming session was ended")
            dialogView.cancel()
        }

        return dialogView
    }
    //endregion
}
