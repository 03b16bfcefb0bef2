/*
 * TSDTarget that also carries a format value of any type.
 */
package com.ts.sdk.ui.uihandler

import com.ts.mobile.sdk.AuthenticatorTarget

open class TSDOtpTarget<Format, Target : AuthenticatorTarget>(title: String, val format: Format, target : Target) : TSDTarget<Target>(title, target) {
}
