/*
 * Shows the registered TOTP challenge formats as a full-screen list and turns a tap into a
 * view-model state request. onCreateView builds the RecyclerView in code. onViewCreated then fills
 * it from authenticatorsObserver, so viewModel must be set before the view is created.
 */
package com.ts.sdk.ui.controlflow.session.totp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ts.mobile.sdk.TotpChallengeFormatQr
import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TotpViewModel
import com.ts.sdk.ui.views.RegisteredAuthenticatorsRecyclerAdapter
import com.ts.sdk.ui.views.addVerticalDecoration
import com.ts.sdk.ui.views.base.BaseSupportFragment

open class TSTotpGenerationSelectChallengeFragment<VM: TotpViewModel>() :
    BaseSupportFragment(), TSFragment<VM> {

    override lateinit var viewModel: VM
    override fun provideLayoutView(): Int? = 0
    override val uiContext: UIContext
        get() = super<TSFragment>.uiContext
    override var screenName: DefaultUIScreen = DefaultUIScreens.TOTP_GENERATION

    override fun homeNavigationType(): HomeNavigationType =
        HomeNavigationType.Back

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns null when the fragment has no context, so no view is shown; otherwise returns a
        // vertically decorated list that fills its parent.
        val ctx = context
        return ctx?.let {
            val recyclerView = RecyclerView(ctx)
            recyclerView.addVerticalDecoration()
            recyclerView.layoutManager = LinearLayoutManager(ctx)
            recyclerView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            recyclerView
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast relies on onCreateView returning a RecyclerView; a subclass that returns any
        // other view there fails here with a ClassCastException.
        val recyclerView = view as RecyclerView
        // Each emission replaces the adapter with a new one rather than updating the old one.
        observe(viewModel.authenticatorsObserver, Observer {registeredChallenges ->
            recyclerView.adapter = RegisteredAuthenticatorsRecyclerAdapter(
                styleBundle = styleBundle,
                authenticators = registeredChallenges,
                onClick = {item, _ ->
                    when (item.dataHolder) {
                        // dataHolder is compared with the class object itself. Only an item whose
                        // dataHolder is exactly TotpChallengeFormatQr::class.java goes to
                        // CHALLENGE_QR; any other value, including null, goes to
                        // CHALLENGE_TEXTUAL.
                        TotpChallengeFormatQr::class.java -> {
                            viewModel.requestState(TotpViewModel.State.CHALLENGE_QR)
                        }
                        else -> {
                            viewModel.requestState(TotpViewModel.State.CHALLENGE_TEXTUAL)
                        }
                    }
                })
        })
    }
}
