/*
 * Collects security-question answers during registration and submits them together as one input
 * response. Each step from the view model resets the question count and the minimum, then installs
 * an adapter that reports edits back through addAnswer and removeAnswer. Those keep a map keyed by
 * question id, so answering a question again overwrites its entry instead of counting twice. Each
 * change refreshes the counter text and the continue button. Pressing continue sends every stored
 * answer to the view model, and an error retry shows the error's introductions and refreshes the
 * same state.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.questions

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.ts.mobile.sdk.SecurityQuestion
import com.ts.mobile.sdk.SecurityQuestionAndAnswer
import com.ts.mobile.sdk.SecurityQuestionAnswer
import com.ts.mobile.sdk.SecurityQuestionInputResponse
import com.ts.mobile.sdk.SecurityQuestionStepDescription
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.utils.getDimen
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.MultiInputAuthenticatorBaseViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticationError
import com.ts.sdk.ui.uihandler.TSDStep
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.VerticalSpaceDecoration
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator
import com.ts.sdk.ui.views.styles.applyStyleToText

/**
 * Fragment class for "Security Questions" Authenticator registration of type [TSAuthenticatorFragment]
 * @see [SecurityQuestionInputResponse]
 */
open class TSQuestionsRegisterFragment<VM : MultiInputAuthenticatorBaseViewModel<SecurityQuestionInputResponse, SecurityQuestionStepDescription>> : TSAuthenticatorFragment<VM>(), View.OnClickListener {
    override fun provideLayoutView(): Int? = R.layout.ts_authenticator_questions_register
    override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_QUESTIONS

    lateinit var rvQuestions: RecyclerView
    lateinit var tvLeft: TextView
    lateinit var btnContinue: Button
    protected var numberOfQuestions = 0
    protected var minAnswersNeeded = 0
    /**
     * Its size is the answered count shown in tvLeft and checked against minAnswersNeeded.
     */
    protected val answers = mutableMapOf<String, SecurityQuestionAndAnswer>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvQuestions = view.findViewById(R.id.ts_questions_rv)
        tvLeft = view.findViewById(R.id.ts_question_tv_left)
        btnContinue = view.findViewById(R.id.ts_question_btn_submit)
        btnContinue.setOnClickListener(this)
        btnContinue.text = formatString(R.string.ts_gen_continue)
        rvQuestions.addItemDecoration(VerticalSpaceDecoration(context.getDimen(R.dimen.ts_padding02), true, true, false))
        observe(viewModel.stepObserver, Observer<TSDStep<SecurityQuestionStepDescription>> { step ->
            numberOfQuestions = step.description.securityQuestions.size
            minAnswersNeeded = step.description.minAnswersNeeded
            // Runs after both counts are assigned, because the counter text and the button state
            // read them.
            updateLeftQuestionsState()
            toolbarIntro.setDefaultText(step.name?.toString().orEmpty())
            // A new adapter is built for each step, with the two answer callbacks passed as
            // function references.
            rvQuestions.adapter = QuestionsRegisterAdapter(styleBundle, step.description.securityQuestions, ::addAnswer, ::removeAnswer)
        })
        observe(viewModel.errorRetryObserver, Observer<TSDAuthenticationError> { error ->
            toolbarIntro.setNegativeText(error.introductions)
            updateLeftQuestionsState()
        })
        val style = UIStyleAttributes(this)
        uiContext.applyStyleToSectionSeparator(style, view.findViewById<View>(R.id.ts_questions_space))
        uiContext.applyStyleToButtons(style, btnContinue)
        uiContext.applyStyleToText(style.copy().addTag("question_summary"), tvLeft)
    }

    private fun updateLeftQuestionsState(numberOfAnswersAnswered: Int = answers.size) {
        tvLeft.text = formatString(R.string.ts_authenticator_questions_left, numberOfAnswersAnswered.toString(), numberOfQuestions.toString())
        // Lets screen readers hear the new count without the user moving focus to it.
        tvLeft.announceForAccessibility(tvLeft.text.toString())
        // Same as answered >= minAnswersNeeded: with a minimum of 3, two answers leave the button
        // disabled and three enable it, while a minimum of 0 enables it with no answers.
        btnContinue.isEnabled = minAnswersNeeded < numberOfAnswersAnswered + 1
    }

    fun addAnswer(question: SecurityQuestion, answer: String) {
        // Stores the answer text wrapped together with its question, replacing any earlier answer
        // to the same id.
        answers[question.securityQuestionId] = SecurityQuestionAndAnswer.createAnswerToQuestion(question, SecurityQuestionAnswer.createWithText(answer))
        updateLeftQuestionsState()
    }

    fun removeAnswer(question: SecurityQuestion) {
        // Removing an id that is absent leaves the map unchanged but still refreshes the display.
        answers.remove(question.securityQuestionId)
        updateLeftQuestionsState()
    }

    override fun onClick(v: View?) {
        // mutableMapOf keeps insertion order, so answers are sent in the order each question was
        // first answered.
        viewModel.provideInput(
            SecurityQuestionInputResponse.createSecurityQuestionAnswersInputResponse(answers.values.toList())
        )
    }

}
