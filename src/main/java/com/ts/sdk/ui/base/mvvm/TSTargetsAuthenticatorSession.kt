/*
 * Base session for target-based authenticators. It fixes the authenticator session's input type as
 * TargetBasedAuthenticatorInput over the given input and target types. It also limits the view
 * model class to a target-based view model of those same types.
 */
package com.ts.sdk.ui.base.mvvm

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.AuthenticatorTarget
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput
import com.ts.mobile.sdk.UIAuthenticatorSessionTargetBased
import com.ts.sdk.ui.uihandler.TargetBasedAuthenticatorBaseViewModel

abstract class TSTargetsAuthenticatorSession<InputType : InputResponseType, TargetType : AuthenticatorTarget>(
    fragmentClass: Class<out Fragment>,
    viewModelClass: Class<out TargetBasedAuthenticatorBaseViewModel<InputType, TargetType>>
) : TSAuthenticatorSession<TargetBasedAuthenticatorInput<InputType, TargetType>>(fragmentClass, viewModelClass),
    UIAuthenticatorSessionTargetBased<InputType, TargetType>
