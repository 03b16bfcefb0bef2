package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.ts.mobile.sdk.AuthenticatorTarget
import com.ts.mobile.sdk.OtpChannel
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.views.base.BaseSupportFragment

/**
 * Lists the targets of one channel; tapping a target selects it through the view model.
 */
open class TSTargetsSelectionFragment<VM, TargetType : AuthenticatorTarget> : BaseSupportFragment(), TSFragment<VM>
        where VM : TSViewModel<*>, VM : ITargetsSelectionViewModel<TargetType> {

    override lateinit var viewModel: VM

    @LayoutRes
    override fun provideLayoutView(): Int? = R.layout.ts_generic_targets_selection

    /**
     * The channel is kept in the arguments, so call this after the arguments are prepared.
     */
    fun addChannel(channel: OtpChannel) {
        arguments = (arguments ?: Bundle()).apply { putString(ARG_CHANNEL, channel.name) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val channel = OtpChannel.valueOf(requireArguments().getString(ARG_CHANNEL)!!)
        view.findViewById<RecyclerView>(R.id.ts_gen_rv).adapter =
            SelectionAdapter(styleBundle, viewModel, viewModel.targetsFromChannel(channel)) { viewModel.provideTarget(it) }
    }

    companion object {
        private const val ARG_CHANNEL = "ts_targets_channel"
    }
}
