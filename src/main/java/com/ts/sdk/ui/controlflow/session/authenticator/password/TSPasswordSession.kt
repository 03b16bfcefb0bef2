package com.ts.sdk.ui.controlflow.session.authenticator.password

import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.PasswordInput
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorSession
import com.ts.sdk.ui.uihandler.AuthenticatorBaseViewModel

/**
 * TS - Password UI Implementation of [TSAuthenticatorSession], using custom [TSPasswordViewModel] and [TSPasswordFragment] implementation
 */
open class TSPasswordSession @JvmOverloads constructor(
	fragmentClass: Class<out Fragment> = TSPasswordFragment::class.java,
	viewModelClass: Class<out AuthenticatorBaseViewModel<PasswordInput>> = TSPasswordViewModel::class.java
) : TSAuthenticatorSession<PasswordInput>(fragmentClass, viewModelClass)
