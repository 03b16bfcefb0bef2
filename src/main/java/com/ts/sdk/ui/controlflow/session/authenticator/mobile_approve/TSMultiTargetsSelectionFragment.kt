/*
 * Lets the user pick several of the view model's targets and provide them at once. The adapter
 * reports each toggle to a callback that keeps the selected set and the continue button's enabled
 * state in step. The button's click filters the targets read in onViewCreated by that set.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.ts.mobile.sdk.AuthenticatorTarget
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.uihandler.BaseViewModel
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons

/**
 * Lists the view model's targets for multiple selection; continue, enabled while at least one
 * target is selected, provides the selected targets in list order.
 */
internal class TSMultiTargetsSelectionFragment<VM, TargetType : AuthenticatorTarget> : BaseSupportFragment(), TSFragment<VM>
        where VM : BaseViewModel, VM : IMultiTargetsSelectionViewModel<TargetType> {

    override lateinit var viewModel: VM
    /**
     * Held by the fragment, not the view model; the adapter's callback is its only writer, and as
     * a set it holds a target once however often it is added.
     */
    private val selected = mutableSetOf<TargetType>()

    @LayoutRes
    override fun provideLayoutView(): Int? = R.layout.ts_generic_multi_targets_selection

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val targets = viewModel.targets
        val btnContinue = view.findViewById<Button>(R.id.ts_multi_targets_btn_continue).apply {
            text = formatString(R.string.ts_gen_continue)
            // Filtering the list instead of sending the set keeps list order: selecting C and then
            // A out of [A, B, C] provides [A, C].
            setOnClickListener { viewModel.provideTargets(targets.filter { it in selected }) }
        }
        uiContext.applyStyleToButtons(UIStyleAttributes(this), btnContinue)
        view.findViewById<RecyclerView>(R.id.ts_gen_rv).adapter =
            MultiTargetSelectionAdapter(styleBundle, targets) { target, isSelected ->
                if (isSelected) selected.add(target) else selected.remove(target)
                // Checked after every toggle, so deselecting the last target disables continue
                // again.
                btnContinue.isEnabled = selected.isNotEmpty()
            }
    }
}
