package com.ts.sdk.ui.uihandler

import androidx.lifecycle.LiveData

/**
 * Exposes title and introductions as LiveData so observers see updates.
 */
interface TSDIItemWithObservers {
    fun getTitleObserver(): LiveData<String>
    fun getIntroductionsObserver(): LiveData<String>
}
