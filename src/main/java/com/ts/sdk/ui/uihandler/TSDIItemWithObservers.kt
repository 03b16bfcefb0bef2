/*
 * Exposes the title and introductions as LiveData, so views can observe changes to them.
 */
package com.ts.sdk.ui.uihandler

import androidx.lifecycle.LiveData

interface TSDIItemWithObservers {
    val titleObserver: LiveData<String>
    val introductionsObserver: LiveData<String>
}
