/*
 * Runs a security-question authentication step by showing the step's questions one at a time,
 * collecting a typed answer for each and handing all of that step's answers to the view model as
 * one input response. The error observer only stores the error text. The next step emission shows
 * that text in the toolbar, empties the list of earlier answers and starts the question flow
 * again. A text watcher enables Send only while the input has text, and the keyboard's send, next
 * and done actions submit the same way as the button.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.questions

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.ts.mobile.sdk.SecurityQuestionAndAnswer
import com.ts.mobile.sdk.SecurityQuestionAnswer
import com.ts.mobile.sdk.SecurityQuestionInputResponse
import com.ts.mobile.sdk.SecurityQuestionStepDescription
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.utils.getDimen
import com.ts.sdk.ui.base.utils.showKeyboard
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.MultiInputAuthenticatorBaseViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticationError
import com.ts.sdk.ui.uihandler.TSDStep
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.VerticalSpaceDecoration
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToSectionSeparator
import com.ts.sdk.ui.views.styles.styleBuilder
import timber.log.Timber

/**
 * Used to display the questions and receive answers.
 */
class TSQuestionsAuthenticateFragment<VM : MultiInputAuthenticatorBaseViewModel<SecurityQuestionInputResponse, SecurityQuestionStepDescription>> : TSAuthenticatorFragment<VM>() {
    override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_QUESTIONS
    override fun provideLayoutView(): Int? {
        return R.layout.ts_authenticator_questions_authenticate
    }

    /**
     * Assigned in onViewCreated; onResume and the step callbacks read them, so they must not be
     * used before the view exists.
     */
    lateinit var btnSend: Button
    lateinit var etQuestion: EditText
    lateinit var rvAnsweredQuestions: RecyclerView

    /**
     * Set by the error observer and read and cleared by the next step emission, so each error text
     * is shown once.
     */
    var errorMessage: String? = null
    /**
     * Answers given so far, shown in the recycler list; replaced by an empty list when a step
     * arrives after an error.
     */
    var lastAnswer = mutableListOf<SecurityQuestionAndAnswer>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvLabel: TextView
        with(view) {
            tvLabel = findViewById(R.id.ts_question_authenticate_hint)

            etQuestion = findViewById<EditText>(R.id.ts_question_authenticate_input).apply {
                inputType = InputType.TYPE_CLASS_TEXT
                setSingleLine(true)
            }
            btnSend = findViewById(R.id.ts_question_btn_submit)

            rvAnsweredQuestions = findViewById(R.id.ts_questions_rv)
            // Adds vertical spacing between the rows of answered questions.
            rvAnsweredQuestions.addItemDecoration(VerticalSpaceDecoration(this@TSQuestionsAuthenticateFragment.context.getDimen(R.dimen.ts_padding02), true, true, false))
        }
        etQuestion.isActivated = true
        btnSend.text = formatString(R.string.ts_gen_continue)

        //Style the hint as row
        uiContext.styleBuilder.apply {
            hasIcon = true
            isRow = true
            screenName = styleBundle.screenName.tag
            // The builder is built before it styles the label and input, after the flags above are
            // set.
            build()
            applyStyleToTextView(tvLabel)
            applyStyleToEditText(etQuestion)
        }

        etQuestion.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Nothing to do here
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Nothing to do here
            }

            // Typing after an error puts the toolbar back to its default intro, and clearing the
            // field disables Send again.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    if (toolbarIntro.isDefaultText().not()) {
                        toolbarIntro.resetToDefaultText()
                    }
                    btnSend.isEnabled = true
                } else {
                    btnSend.isEnabled = false
                }
            }
        })

        // Only remembered here; the step observer shows it when the retried step arrives.
        observe(viewModel.errorRetryObserver, Observer<TSDAuthenticationError> {
            errorMessage = it.introductions
        })

        // The flag comes from the base fragment; when it is set, intro text pushed by the view
        // model becomes the toolbar's default text.
        if (observeIntroductionsChanges) {
            observe(viewModel.introductionsObserver, Observer<String> {
                toolbarIntro.setDefaultText(it)
            })
        }

        observe(viewModel.stepObserver, Observer { step: TSDStep<SecurityQuestionStepDescription> ->

            errorMessage?.let {
                toolbarIntro.setNegativeText(it)
                lastAnswer = mutableListOf()
                errorMessage = null
            } ?: toolbarIntro.resetToDefaultText()


            // The step's questions are asked one after another: each answer moves the adapter,
            // both listeners and the label to the next question, and the last one sends the
            // answers of the whole step.
            val questions = step.description.securityQuestions
            // Holds only this emission's answers and is the list that gets sent.
            val stepAnswers = mutableListOf<SecurityQuestionAndAnswer>()
            fun ask(index: Int) {
                val question = questions[index]
                Timber.d("Question index $index with question ${question.securityQuestionText}")

                // A new adapter for each question, so the list shows every answer added to
                // lastAnswer so far.
                rvAnsweredQuestions.adapter = QuestionsAuthenticateAdapter(lastAnswer, StyleBundle(uiContext, screenName))

                // Captures this question and index; the next ask installs new listeners, which is
                // how the flow moves forward.
                val submitAnswer = View.OnClickListener {
                    val answerText = etQuestion.text.toString()
                    // An empty answer keeps the current question and shows an error instead of
                    // advancing.
                    if (answerText.isEmpty()) {
                        toolbarIntro.setNegativeText(R.string.ts_authenticator_questions_error_answer_empty)
                    } else {
                        etQuestion.text = null
                        val answer = SecurityQuestionAnswer
                            .createWithText(answerText)
                            .let { SecurityQuestionAndAnswer.createAnswerToQuestion(question, it) }
                        // Kept so the adapter built for the next question lists it.
                        lastAnswer.add(answer)
                        stepAnswers.add(answer)

                        // Only this step's answers are sent; lastAnswer just feeds the list of
                        // answered questions.
                        if (index + 1 < questions.size) {
                            ask(index + 1)
                        } else {
                            SecurityQuestionInputResponse.createSecurityQuestionAnswersInputResponse(stepAnswers)
                                .also { viewModel.provideInput(it) }
                        }
                    }
                }

                btnSend.setOnClickListener(submitAnswer)

                // Send, next and done all go through submitAnswer, and the action counts as
                // handled even when nothing is sent.
                etQuestion.setOnEditorActionListener { v, actionId, _ ->
                    return@setOnEditorActionListener when (actionId) {
                        EditorInfo.IME_ACTION_SEND,
                        EditorInfo.IME_ACTION_NEXT,
                        EditorInfo.IME_ACTION_DONE -> {
                            // Follows the watcher's enabled state, so an empty field sent from the
                            // keyboard does nothing.
                            if (btnSend.isEnabled) {
                                submitAnswer.onClick(v)
                                v.requestFocus()
                            }
                            true
                        }

                        else -> false
                    }

                }

                tvLabel.text = question.securityQuestionText

                // Skip only shows a snackbar and sends no input.
                view.findViewById<TextView>(R.id.ts_question_btn_skip).apply {
                    text = formatString(R.string.ts_gen_skip)
                    setOnClickListener { v: View? ->
                        Snackbar.make(view, "Skip not supported yet", Snackbar.LENGTH_LONG).show()
                    }
                }
            }
            // With no questions, nothing is asked and no response is sent.
            if (questions.isNotEmpty()) {
                ask(0)
            }
        })

        // Styles the section separator and the Send button from this fragment's style attributes.
        val attributes = UIStyleAttributes(this)
        uiContext.applyStyleToSectionSeparator(attributes, view.findViewById<View>(R.id.ts_questions_space))
        uiContext.applyStyleToButtons(attributes, btnSend)
    }

    override fun onResume() {
        super.onResume()
        // Shows the keyboard on the answer field each time the fragment resumes.
        activity?.showKeyboard(etQuestion)
    }
}
