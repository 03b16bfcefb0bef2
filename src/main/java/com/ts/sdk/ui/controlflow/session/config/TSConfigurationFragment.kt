/*
 * Shows the configurable authenticators in a RecyclerView and reports the outcome of each action
 * on them in the toolbar intro text. The view model comes in through TSFragment, and onViewCreated
 * subscribes to five LiveData streams. One is the list stream, which rebuilds the adapter on every
 * non-null value. The other four are action-result streams that share one observer. Back presses
 * are handed to the view model's provideCancel instead of popping the fragment.
 */
package com.ts.sdk.ui.controlflow.session.config

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.ConfigurableAuthenticator
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.uihandler.ConfigurationViewModel
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TSDAuthenticator
import com.ts.sdk.ui.uihandler.TSDCompletion
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.addVerticalDecoration
import com.ts.sdk.ui.views.base.BaseSupportFragment

import timber.log.Timber

open class TSConfigurationFragment<VM : ConfigurationViewModel> : BaseSupportFragment(), TSFragment<VM> {
    override lateinit var viewModel: VM
    protected lateinit var adapter: TSConfigurationAdapter<VM>
    override var screenName: DefaultUIScreen = DefaultUIScreens.CONFIGURATION
    protected lateinit var rvList: RecyclerView

    override fun provideLayoutView(): Int? = R.layout.ts_view_list_refreshable

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // list
        rvList = view.findViewById(R.id.ts_gen_rv)
        rvList.addVerticalDecoration()

        // title and header
        toolbarView.setTitle(formatString(R.string.ts_session_config_title))
        toolbarIntro.setDefaultText(R.string.ts_session_config_intro)

        // Each non-null list builds a new adapter and replaces the old one. It does not update the
        // old adapter in place. The intro is reset first, which clears any message left by an
        // earlier action.
        val authenticatorObserver = Observer<List<TSDAuthenticator<ConfigurableAuthenticator>>?> { list ->
            if (list != null) {
                toolbarIntro.resetToDefaultText()
                adapter = TSConfigurationAdapter(styleBundle, list, viewModel)
                rvList.adapter = adapter
            } else {
                Timber.e("value of list is null. didn't create/update adapter.")
            }
        }


        // Maps a completion to intro text. A UserCanceled error restores the default text, and any
        // other error shows result.content as negative text. A success shows result.content as
        // positive text, and a null value restores the default.
        val actionResultObserver = Observer<TSDCompletion<TSDAuthenticator<ConfigurableAuthenticator>>?> { result ->
            if (result != null) {
                val err = result.error
                if (err != null) {
                    if (err.errorCode == AuthenticationErrorCode.UserCanceled) {
                        toolbarIntro.resetToDefaultText()
                    } else {
                        toolbarIntro.setNegativeText(result.content)
                    }
                } else {
                    toolbarIntro.setPositiveText(result.content)
                }
            } else {
                toolbarIntro.resetToDefaultText()
            }
        }

        // All four action streams feed the same observer, so the intro always reflects the most
        // recent result of any kind. The fragment itself is the lifecycle owner.
        viewModel.registerResultObserver.observe(this, actionResultObserver)
        viewModel.unregisterResultObserver.observe(this, actionResultObserver)
        viewModel.reregisterResultObserver.observe(this, actionResultObserver)
        viewModel.authenticatorsObserver.observe(this, authenticatorObserver)
        viewModel.newDefaultResultObserver.observe(this, actionResultObserver)
    }

    override fun homeNavigationType(): HomeNavigationType = HomeNavigationType.Back

    /**
     * Returning true marks the back press as consumed. The screen closes through provideCancel,
     * which calls finishSession on the session services.
     */
    override fun onBackPressed(backClickType: TSView.BackClickType): Boolean {
        viewModel.provideCancel()
        return true // has been handled
    }
}
