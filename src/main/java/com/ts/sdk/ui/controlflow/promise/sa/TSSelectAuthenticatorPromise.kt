package com.ts.sdk.ui.controlflow.promise.sa

import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.AuthenticationOption
import com.ts.mobile.sdk.AuthenticatorSelectionResult
import com.ts.mobile.sdk.PolicyAction
import com.ts.sdk.ui.base.mvvm.TSPromise
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.SelectAuthenticatorViewModel

/**
 * Promise for selecting an authenticator from a list of authenticators
 *
 * @param actionContext context of the action this promise was created for
 * @param clientContext client context attached to the action
 * @param options list of [AuthenticationOption]s for the user to select
 * @property fragmentClass optional class of the fragment to use for presenting this promise (defaults to [DefaultUIScreens.SELECT_AUTHENTICATOR])
 * @property viewModelClass optional class of the view model to use for presenting this promise (defaults to [TSSelectAuthenticatorViewModel])
 */
open class TSSelectAuthenticatorPromise(actionContext: PolicyAction?,
                                   clientContext: Map<String, Any>?,
                                   val options: List<AuthenticationOption>,
                                   fragmentClass: Class<out Fragment> = DefaultUIScreens.SELECT_AUTHENTICATOR.defaultClass,
                                   viewModelClass: Class<out SelectAuthenticatorViewModel> = TSSelectAuthenticatorViewModel::class.java
): TSPromise<AuthenticatorSelectionResult, Void>(fragmentClass = fragmentClass, viewModelClass = viewModelClass, actionContext = actionContext, clientContext = clientContext)
