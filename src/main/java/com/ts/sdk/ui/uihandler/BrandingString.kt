package com.ts.sdk.ui.uihandler

/**
 * This enum contains all branded string keys
 */

enum class BrandingString {
    /**
     * This is the only key, so each new branded string needs a constant here.
     */
    PASSWORD_INVALID_INPUT
}
