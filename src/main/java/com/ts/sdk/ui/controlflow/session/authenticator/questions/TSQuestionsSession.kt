/*
 * Builds the intro text for each security-question input step and hands the step to the view
 * model. The fragment and view model classes default to the library's question screen, but callers
 * can swap them through the constructor.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.questions

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.SecurityQuestionInputResponse
import com.ts.mobile.sdk.SecurityQuestionStepDescription
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSMultiAuthenticatorSession
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.TSDStep
import com.ts.sdk.ui.uihandler.formatString

open class TSQuestionsSession constructor(
    fragmentClass: Class<out Fragment> = DefaultUIScreens.AUTHENTICATOR_QUESTIONS.defaultClass,
    viewModelClass: Class<out TSQuestionsViewModel<*>> = TSQuestionsViewModel::class.java
) : TSMultiAuthenticatorSession<SecurityQuestionInputResponse, SecurityQuestionStepDescription>(fragmentClass, viewModelClass) {

    override fun setInputStep(stepNumber: Int, maxStepNumber: Int, stepDescription: SecurityQuestionStepDescription) {
        // Fills the intro resource with the minimum number of answers needed and the total
        // question count, for example 2 and 5 when two of five questions must be answered.
        val introduction = formatString(R.string.ts_authenticator_questions_intro_reg,
                stepDescription.minAnswersNeeded.toString(), stepDescription.securityQuestions.size.toString())
        val step = TSDStep(introduction, stepNumber, maxStepNumber, stepDescription)
        viewModelListener.runInViewModel { vm -> vm.setNextStep(step) }
    }
}
