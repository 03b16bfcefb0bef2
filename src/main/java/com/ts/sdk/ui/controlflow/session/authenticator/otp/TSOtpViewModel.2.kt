package com.ts.sdk.ui.controlflow.session.authenticator.otp

import com.ts.mobile.sdk.OtpChannel
import com.ts.mobile.sdk.OtpTarget
import com.ts.sdk.ui.uihandler.OtpAuthenticatorViewModel

/**
 * Only TSOtpViewModel exposes a mutable target map; any other implementation yields null.
 */
val OtpAuthenticatorViewModel.availableTargetsMap: MutableMap<OtpChannel, List<OtpTarget>>?
	get() = when (this) {
		is TSOtpViewModel<*> -> availableTargetsMutableMap
		else -> null
	}

val OtpAuthenticatorViewModel.findChannel: OtpChannel?
	get() = selectedTarget?.target?.channel
