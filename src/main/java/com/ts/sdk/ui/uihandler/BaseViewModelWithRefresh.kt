package com.ts.sdk.ui.uihandler

/**
 * Kept apart from BaseViewModel, so a view model offers requestRefresh only by extending this.
 */
interface BaseViewModelWithRefresh {
    /**
     * The primary way for the view to get data through the controlFlow session to populate. If this refresh is called,
     * the ViewModel should resume/populate with the updated data on the observers available to it.
     */
    fun requestRefresh()
}
