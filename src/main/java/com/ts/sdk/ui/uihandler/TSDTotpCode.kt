package com.ts.sdk.ui.uihandler

/**
 * A template for TOTP codes delivered by the [TotpAuthenticator].
 *
 * @property code The TOTP code.
 * @property ttlSeconds The number of seconds for which the code is valid.
 * @property remainingSeconds The number of seconds left before the code expires.
 */
data class TSDTotpCode internal constructor(override var title: String,
                                            val code: String,
                                            val ttlSeconds: Int? = null,
                                            val remainingSeconds: Int? = null) : TSDItem
