package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.AuthenticatorTarget

/**
 * A template for target credentials that [Authenticators][OOBAuthenticator] use in order to verify
 * a user's identity.
 *
 * @property target The target credential.
 * @property title The target title.
 */
open class TSDTarget<Target : AuthenticatorTarget> internal constructor(
    override var title: String,
    val target: Target) : TSDItem
