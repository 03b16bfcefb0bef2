package com.ts.sdk.ui.controlflow.session.authenticator.pattern

import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.PatternInput
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorSession
import com.ts.sdk.ui.uihandler.PatternAuthenticatorViewModel

/**
 * TS - Pattern UI Implementation of [TSAuthenticatorSession].
 * Using custom [TSPatternViewModel] and [TSPatternFragment] implementation.
 *
 * @param widthSize defines amount of dots horizontal
 * @param heightSize defines amount of dots vertical
 */
open class TSPatternSession(
	val widthSize: Int,
	val heightSize: Int,
	fragmentClass: Class<out Fragment> = TSPatternFragment::class.java,
	viewModelClass: Class<out PatternAuthenticatorViewModel> = TSPatternViewModel::class.java
) : TSAuthenticatorSession<PatternInput>(fragmentClass, viewModelClass)
