package com.ts.sdk.ui.controlflow.session.authenticator.password

import com.ts.mobile.sdk.PasswordInput
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.AuthenticatorBaseViewModel

/**
 * [AuthenticatorBaseViewModel] implementation of a Password Authenticator.
 */
open class TSPasswordViewModel<Session: TSPasswordSession>
    : TSAuthenticatorViewModel<PasswordInput, Session>(), AuthenticatorBaseViewModel<PasswordInput>
