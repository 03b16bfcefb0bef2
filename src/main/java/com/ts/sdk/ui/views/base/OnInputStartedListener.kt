/*
 * Callback that LongCodeInputView calls, with no data, when its text length becomes one.
 */
package com.ts.sdk.ui.views.base

interface OnInputStartedListener {
    fun onInputStarted()
}
