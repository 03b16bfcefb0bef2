/*
 * The contract InputCodeView shares with its child code views, letting it forward every call;
 * reset's action defaults to doing nothing.
 */
package com.ts.sdk.ui.views.base

import android.widget.EditText

import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle

interface InputCodeViewApplier : TSBrandingApplierWithStyle {
    fun setOnInputCompletedListener(inputCompletedListener: OnInputCompletedListener)
    fun setInput(input: String)
    fun setError(isError: Boolean)
    fun reset(action: (editText: EditText) -> Unit = {})
    fun setOnInputStartedListener(listener: OnInputStartedListener?)
}
