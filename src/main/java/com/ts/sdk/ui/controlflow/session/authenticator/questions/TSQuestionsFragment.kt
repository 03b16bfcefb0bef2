/*
 * Hosts the security-questions flow as a container that swaps in either a registration or an
 * authentication child fragment. Once the view exists, the container view group is looked up, and
 * the child manager is built from it on first use. The child is chosen from the view model's
 * current mode on a fresh start. It is chosen again from whichever mode the expired-authenticator
 * observer delivers.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.questions

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.SecurityQuestionInputResponse
import com.ts.mobile.sdk.SecurityQuestionStepDescription
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.ChildFragmentCommitManager
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.MultiInputAuthenticatorBaseViewModel

/**
 * Container fragment for the "Security Questions" Authenticator of type [TSAuthenticatorFragment];
 * shows the registration or the authentication screen depending on the session mode
 */
open class TSQuestionsFragment<VM : MultiInputAuthenticatorBaseViewModel<SecurityQuestionInputResponse, SecurityQuestionStepDescription>> : TSAuthenticatorFragment<VM>() {

    override val observeIntroductionsChanges = false
    override fun provideLayoutView(): Int? = R.layout.ts_view_empty_toolbar
    override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_QUESTIONS

    protected lateinit var vgContainer: ViewGroup

    /**
     * Built lazily because vgContainer is only assigned in onViewCreated; reading this before then
     * fails with an uninitialized lateinit error.
     */
    protected val cfcm: ChildFragmentCommitManager by lazy {
        ChildFragmentCommitManager(this, vgContainer)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vgContainer = view.findViewById(R.id.ts_container)
        observe(viewModel.authenticatorExpiredObserver, Observer<AuthenticatorSessionMode> { init(it) })
        // Skipped when restoring state, since the FragmentManager already brings back the child
        // shown before.
        if (savedInstanceState == null) init()
    }

    protected fun init(mode: AuthenticatorSessionMode = viewModel.currentMode) {
        // Any mode other than Registration gets the authenticate screen.
        if (mode == AuthenticatorSessionMode.Registration) {
            cfcm.replace(TSQuestionsRegisterFragment<VM>())
        } else cfcm.replace(TSQuestionsAuthenticateFragment<VM>())
    }
}
