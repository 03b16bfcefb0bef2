/*
 * Identifies a default UI screen by a string tag.
 */
package com.ts.sdk.ui.uihandler

interface DefaultUIScreen {
    val tag: String
}
