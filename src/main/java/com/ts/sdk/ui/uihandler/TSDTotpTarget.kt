package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.TotpTarget

/**
 * A template for time-based one-time password (TOTP) [Authenticator] targets.
 *
 * @param title The target title.
 * @param target The target credential.
 *
 */
open class TSDTotpTarget internal constructor(title: String, target: TotpTarget) :
    TSDTarget<TotpTarget>(title, target)
