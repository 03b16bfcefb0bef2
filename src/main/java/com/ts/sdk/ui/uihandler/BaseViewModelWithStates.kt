package com.ts.sdk.ui.uihandler

import androidx.lifecycle.LiveData

/**
 * This is the BaseViewModel with state support
 */

interface BaseViewModelWithStates<State> {

    /**
     * Sets the state of the view model. The view model is "set" into a state and from there it relies on the LiveData in its respective observer.
     *
     * @param state The state to set the view model to populate itself and set its LiveData
     */
    fun requestState(state: State)

    /**
     * The live data observer for the state
     */
    val stateObserver: LiveData<State>
}
