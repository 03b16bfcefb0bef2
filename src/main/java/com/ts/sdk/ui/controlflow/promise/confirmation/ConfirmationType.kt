/*
 * Kinds of prompt; the type picks the default screen and result codes.
 */
package com.ts.sdk.ui.controlflow.promise.confirmation

enum class ConfirmationType {
    CONFIRMATION,
    INFORMATION,
    REJECTION
}
