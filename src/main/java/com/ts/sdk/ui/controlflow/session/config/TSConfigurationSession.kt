/*
 * Connects the SDK's authentication-configuration session callbacks to the view model.
 * startSession stores the services object and then marks the client context with
 * "ts_skip_invalidation_ui". The view model reads that services object for every request and for
 * its UIContext. endSession removes the same key. Authenticator lists pushed by the SDK are passed
 * to the view model through viewModelListener, which runs the block against that view model.
 */
package com.ts.sdk.ui.controlflow.session.config

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.AuthenticationConfigurationSessionServices
import com.ts.mobile.sdk.ConfigurableAuthenticator
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.UIAuthenticationConfigurationSession
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.base.mvvm.TSSession
import com.ts.sdk.ui.base.utils.containsAndRemove
import com.ts.sdk.ui.base.utils.modify
import com.ts.sdk.ui.uihandler.ConfigurationViewModel
import com.ts.sdk.ui.uihandler.DefaultUIScreens

open class TSConfigurationSession(
        fragmentClass: Class<out Fragment> = DefaultUIScreens.CONFIGURATION.defaultClass,
        viewModelClass: Class<out ConfigurationViewModel> = TSConfigurationViewModel::class.java
) : TSSession(fragmentClass, viewModelClass), UIAuthenticationConfigurationSession {

    /**
     * Assigned only in startSession. Reading it earlier throws
     * UninitializedPropertyAccessException, and the view model's uiContext and all its request
     * methods read it.
     */
    lateinit var services: AuthenticationConfigurationSessionServices
        private set

    override val viewModelListener: ViewModelInitializeListener<TSConfigurationViewModel<out TSConfigurationSession>> by lazy {
        ViewModelInitializeListener<TSConfigurationViewModel<out TSConfigurationSession>>(this)
    }

    override fun startSession(services: AuthenticationConfigurationSessionServices, actionContext: PolicyAction?, clientContext: Map<String, Any>?) {
        // Assigned before super.startSession, so services is already set while that call runs.
        this.services = services
        super.startSession(clientContext, actionContext)
        clientContext.modify("ts_skip_invalidation_ui")
    }

    override fun endSession() {
        super.endSession()
        clientContext.containsAndRemove("ts_skip_invalidation_ui")
    }

    /**
     * Hands the raw SDK list to the view model, which wraps it and publishes it to the fragment.
     */
    override fun setAuthenticatorsList(authenticators: MutableList<out ConfigurableAuthenticator>) {
        viewModelListener.runInViewModel { viewModel ->
            viewModel.setAuthenticators(authenticators)
        }
    }

}
