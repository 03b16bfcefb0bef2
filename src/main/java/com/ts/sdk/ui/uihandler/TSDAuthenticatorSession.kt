package com.ts.sdk.ui.uihandler

/**
 * A template for building displays of an authenticator session.
 *
 * @property dataHolder The authenticator data the display is built from.
 */
open class TSDAuthenticatorSession<DataHolder> internal constructor(
    title: String,
    introduction: String,
    policyAction: TSDPolicyAction,
    val dataHolder: DataHolder) : TSDSession(title, introduction, policyAction)
