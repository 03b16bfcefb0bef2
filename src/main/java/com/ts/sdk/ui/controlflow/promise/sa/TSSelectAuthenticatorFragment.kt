/*
 * Lists authenticators for the user to pick from in a RecyclerView, fed by the view model's title,
 * introduction and authenticator observers. Each update to the authenticator list builds a fresh
 * adapter: the registrable adapter when the parsed policy action is AUTHENTICATION, and the
 * registered adapter otherwise. A tap reaches provideInput only for registered, unlocked items,
 * and a back press goes to provideCancelOrCancelEscape.
 */
package com.ts.sdk.ui.controlflow.promise.sa

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.SelectAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticator
import com.ts.sdk.ui.uihandler.TSDPolicyAction
import com.ts.sdk.ui.views.RegisteredAuthenticatorsRecyclerAdapter
import com.ts.sdk.ui.views.RegistrableAuthenticatorsRecyclerAdapter
import com.ts.sdk.ui.views.addVerticalDecoration
import com.ts.sdk.ui.views.base.BaseSupportFragment

/**
 * Default uihandler fragment for selecting an authenticator from a list.
 *
 * @param<VM> the view model that represents this fragment
 */
open class TSSelectAuthenticatorFragment<VM : SelectAuthenticatorViewModel>(): BaseSupportFragment(), TSFragment<VM> {

    /**
     * Assigned in onViewCreated, so touching it before the view exists throws.
     */
    private lateinit var rvList: RecyclerView

    override var screenName : DefaultUIScreen = DefaultUIScreens.SELECT_AUTHENTICATOR

    override lateinit var viewModel: VM

    override fun provideLayoutView(): Int? = R.layout.ts_view_list

    override fun homeNavigationType(): HomeNavigationType = HomeNavigationType.Cancel

    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        // Returning true marks the back press as consumed, so cancellation goes through the view
        // model.
        viewModel.provideCancelOrCancelEscape()
        return true // back press handled here
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvList = view.findViewById(R.id.ts_gen_rv)

        rvList.addVerticalDecoration()

        observe(viewModel.titleObserver) {
            toolbarView.title = it
        }

        observe(viewModel.introductionsObserver) {
            toolbarIntro.defaultText = it
        }

        // Runs on every list emission and replaces the adapter, so the screen always shows the
        // latest list. Both adapter types share the same click filter.
        observe(viewModel.authenticatorsObserver) {
            // only registered, unlocked authenticators can be selected
            val onClick: (TSDAuthenticator<AuthenticatorDescription>, Int) -> Unit = { item, _ ->
                if (item.dataHolder.registered && !item.dataHolder.locked) {
                    viewModel.provideInput(item)
                }
            }

            // For example, an AUTHENTICATION action gets RegistrableAuthenticatorsRecyclerAdapter,
            // and any other parsed value gets RegisteredAuthenticatorsRecyclerAdapter. Either way,
            // taps on unregistered or locked rows do nothing.
            val adapter: RecyclerView.Adapter<*> = when(with(TSDPolicyAction) { viewModel.actionContext.parsePolicyAction }) {
                TSDPolicyAction.AUTHENTICATION -> {
                    RegistrableAuthenticatorsRecyclerAdapter(styleBundle, it, onClick)
                }
                else -> {
                    RegisteredAuthenticatorsRecyclerAdapter(styleBundle, it, onClick)
                }
            }

            rvList.adapter = adapter
        }
    }
}
