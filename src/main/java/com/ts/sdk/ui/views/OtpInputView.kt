/*
 * Adds nothing to InputCodeView beyond its two view constructors; its type marks an OTP field.
 */
package com.ts.sdk.ui.views

import android.content.Context
import android.util.AttributeSet

import com.ts.sdk.ui.views.base.InputCodeView

/**
 * Code entry for a one-time password.
 */
class OtpInputView : InputCodeView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
