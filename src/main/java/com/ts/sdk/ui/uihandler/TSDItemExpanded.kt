/*
 * Adds introductions text shown alongside the TSDItem title.
 */
package com.ts.sdk.ui.uihandler

interface TSDItemExpanded: TSDItem {
    val introductions: String
}
