/*
 * Callback that LongCodeInputView calls with the entered text once its length reaches inputLength.
 */
package com.ts.sdk.ui.views.base

interface OnInputCompletedListener {
    fun onInputCompleted(input: String)
}
