package com.ts.sdk.ui.base.mvvm

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.MultiInputStepDescription
import com.ts.sdk.ui.uihandler.MultiInputAuthenticatorBaseViewModel
import com.ts.sdk.ui.uihandler.TSDStep

/**
 * Base implementation of any multi input authenticator used in any TS UI SDK product.
 * Extends [MultiInputAuthenticatorBaseViewModel] to support step indicator of UI reset.
 * Expects also a ML which step is expected to be from a step indicator.
 * This step would tell what fragment the Session would open up. Any listener of this step should create a fragment.
 * Being able to finish the promise and passing the new value.
 * @see [UIMultiInputAuthenticationSession.setInputStep]
 */
abstract class TSMultiAuthenticatorViewModel<InputType : InputResponseType, StepType : MultiInputStepDescription, Session : TSMultiAuthenticatorSession<InputType, StepType>>
    : TSAuthenticatorViewModel<InputType, Session>(), MultiInputAuthenticatorBaseViewModel<InputType, StepType> {

    /**
     * Read-only view for observers, so only this class and subclasses can publish a step.
     */
    override val stepObserver: LiveData<TSDStep<StepType>>
        get() = mutableStepObserver

    // mutable observer versions, to submit the step change
    protected val mutableStepObserver: MutableLiveData<TSDStep<StepType>> = MutableLiveData()

    /**
     * LiveData.setValue throws when called off the main thread. Each call replaces the stored
     * step, so an observer that was inactive sees only the latest one.
     */
    @MainThread
    open fun setNextStep(step: TSDStep<StepType>) {
        mutableStepObserver.value = step
    }

}
