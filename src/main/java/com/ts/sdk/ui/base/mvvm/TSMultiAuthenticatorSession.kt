/*
 * A multi-input authenticator session that passes each input step the SDK announces to its view
 * model. Fragment and view model setup come from TSAuthenticatorSession; setInputStep packs the
 * step data into a TSDStep and hands it to setNextStep through the view model listener.
 */
package com.ts.sdk.ui.base.mvvm

import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.MultiInputStepDescription
import com.ts.mobile.sdk.UIMultiInputAuthenticationSession
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.uihandler.MultiInputAuthenticatorBaseViewModel
import com.ts.sdk.ui.uihandler.TSDStep

abstract class TSMultiAuthenticatorSession<InputType : InputResponseType, StepType: MultiInputStepDescription>(
        fragmentClass: Class<out Fragment>,
        viewModelClass: Class<out MultiInputAuthenticatorBaseViewModel<InputType, StepType>>
) : TSAuthenticatorSession<InputType>(fragmentClass, viewModelClass), UIMultiInputAuthenticationSession<InputType, StepType> {

    /**
     * Typed to the multi-input view model so that setNextStep is reachable from the session.
     */
    override val viewModelListener: ViewModelInitializeListener<TSMultiAuthenticatorViewModel<InputType, StepType, *>> by lazy {
        ViewModelInitializeListener<TSMultiAuthenticatorViewModel<InputType, StepType, *>>(this)
    }

    override fun setInputStep(stepNumber: Int, maxStepNumber: Int, stepDescription: StepType) {
        // For example, step 2 of 3 becomes TSDStep(2, 3, stepDescription).
        val step = TSDStep(stepNumber, maxStepNumber, stepDescription)
        viewModelListener.runInViewModel { it.setNextStep(step) }
    }

}
