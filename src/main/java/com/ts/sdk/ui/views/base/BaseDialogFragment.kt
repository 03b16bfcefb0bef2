package com.ts.sdk.ui.views.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.ts.sdk.ui.base.UIContextSerializable
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.uihandler.DefaultUIFragment
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.views.styles.StyleBundle
import timber.log.Timber

/**
 * Common definition for all dialog instances.
 * This base class builds the StyleBundle that is shared with customized views.
 */
abstract class BaseDialogFragment : DialogFragment(), TSView {

    /**
     * The layout view inflated in [onCreateDialog] and set on the created dialog.
     */
    protected lateinit var providedView: View

    /**
     * Evaluated at construction, before the fragment is attached, so parentFragment is null and
     * this yields the "invalid" screen unless a subclass overrides it.
     */
    open var screenName: DefaultUIScreen =
        (parentFragment as? DefaultUIFragment<*>)?.screenName ?: object : DefaultUIScreen {
            override val tag: String = "invalid"
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): BaseAlertDialog {
        val builder = BaseAlertDialog(with(TSFragment) { appActivity }, this.theme)
        provideLayoutView()?.let { layoutResId ->
            providedView = LayoutInflater.from(context).inflate(layoutResId, null, false)
            builder.setView(providedView)
        }
        // DialogFragment applies its own isCancelable to the dialog, so the false set next is what
        // takes effect.
        builder.setCancelable(true)
        isCancelable = false
        // Forces the lazy bundle so it is built, and any lookup failure logged, while the dialog
        // is created.
        styleBundle
        return builder
    }

    @LayoutRes
    protected abstract fun provideLayoutView(): Int?

    /**
     * By default the view is shown in the onStart of the lifecycle.
     * Some customized views need to be shown at a later stage of
     * the lifecycle, in this case this method will provide the gate to control its visibility.
     */
    protected open fun shouldShowDuringOnStart() = true

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // super.onStart shows the dialog again, which clears wasDismissed. A dialog dismissed
            // before the pause is hidden again when its subclass defers showing. The flag is then
            // cleared so this runs once per pause.
            if (it.wasDismissedOnPause && !shouldShowDuringOnStart()) {
                it.hide()
                it.wasDismissedOnPause = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        dialog?.apply {
            // Recorded here because show in the next onStart clears wasDismissed.
            if (wasDismissed) {
                wasDismissedOnPause = true
            }
        }
    }

    override fun getDialog(): BaseAlertDialog? {
        // Null before the dialog is created, or when it is not a BaseAlertDialog.
        return super.getDialog() as? BaseAlertDialog
    }

    private var wasShown = false

    /**
     * Falls back to an empty UI context and the information screen when this is not a
     * DefaultUIFragment or its view model is not a BaseViewModel.
     */
    val styleBundle: StyleBundle by lazy {
        (this as? DefaultUIFragment<*>)?.let {
            val vm = (it.viewModel as? BaseViewModel)
            vm?.let { viewModel ->
                return@lazy StyleBundle(
                    viewModel.uiContext,
                    it.screenName
                )
            } ?: run {
                Timber.w("BaseDialogFragment#getUiContext: failed to find ViewModel. ${this.toString()}")
                return@lazy StyleBundle(UIContextSerializable(), DefaultUIScreens.INFORMATION)
            }
        } ?: run {
            Timber.w("BaseDialogFragment#getUiContext: failed to find ViewModel. ${this.toString()}")
            return@lazy StyleBundle(UIContextSerializable(), DefaultUIScreens.INFORMATION)
        }
    }

}
