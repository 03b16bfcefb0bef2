/*
 * Minimal contract for any entry displayed with a title string.
 */
package com.ts.sdk.ui.uihandler

interface TSDItem {
    val title: String
}
