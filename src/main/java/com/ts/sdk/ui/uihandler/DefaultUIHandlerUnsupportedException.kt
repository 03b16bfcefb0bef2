/*
 * Raised for unsupported setups; the two-argument form builds a "doesn't support" message.
 */
package com.ts.sdk.ui.uihandler

class DefaultUIHandlerUnsupportedException(error: String): IllegalStateException(error) {
    constructor(doesntSupport: String, whatToDo: String):
            this("Transmit SDK doesn't support $doesntSupport. $whatToDo")
}
