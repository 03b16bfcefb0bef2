package com.ts.sdk.ui.controlflow.promise.fallback

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorFallbackAction
import com.ts.mobile.sdk.PolicyAction
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorSession
import com.ts.sdk.ui.base.mvvm.TSPromise
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.FallbackAuthenticatorViewModel

/**
 * Promise to do fallback actions for the ongoing authentication request
 */
@Keep
open class TSFallbackPromise(actionContext: PolicyAction?,
                             clientContext: Map<String, Any>?,
                             val canceledSession: TSAuthenticatorSession<*>,
                             val validOptions: List<AuthenticatorFallbackAction>,
                             val fallbackDesc: AuthenticatorDescription?,
                             fragmentClass: Class<out Fragment> = DefaultUIScreens.FALLBACK_OPTIONS.defaultClass,
                             viewModelClass: Class<out FallbackAuthenticatorViewModel> = TSFallbackViewModel::class.java) :

    TSPromise<AuthenticatorFallbackAction, Void>(fragmentClass, viewModelClass, actionContext, clientContext)
