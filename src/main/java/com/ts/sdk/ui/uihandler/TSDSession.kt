package com.ts.sdk.ui.uihandler

/**
 * A template for building displays of session types.
 *
 * @property type The session type.
 * @property title The session title.
 * @property introductions A set of instructions for the user to achieve for authentication.
 */
open class TSDSession internal constructor(
    override var title: String,
    override var introductions: String,
    val type: TSDPolicyAction) : TSDItemExpanded
