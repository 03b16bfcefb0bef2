/*
 * Feeds a fixed list of answered security questions into AuthenticateQuestionsVH rows. The holder
 * reads the three lazily resolved styles when it applies its style bundle.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.questions

import android.view.ViewGroup

import com.ts.mobile.sdk.SecurityQuestionAndAnswer
import com.ts.sdk.ui.views.styles.AdapterWithStyleBundle
import com.ts.sdk.ui.views.styles.StyleBundle

class QuestionsAuthenticateAdapter(val list: List<SecurityQuestionAndAnswer>, styleBundle: StyleBundle) : AdapterWithStyleBundle<AuthenticateQuestionsVH>(styleBundle) {

    /**
     * Each style is looked up once, on first access, and then reused by every row.
     */
    val rowStyle by lazy {
        getRowStyle("answered")
    }

    val titleStyle by lazy {
        getRowStyle("title")
    }

    val descriptionStyle by lazy {
        getRowStyle("description")
    }

    override fun onCreateViewHolderWithStyle(parent: ViewGroup, viewType: Int): AuthenticateQuestionsVH {
        return AuthenticateQuestionsVH(parent)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: AuthenticateQuestionsVH, position: Int) {
        val questionAndAnswer = list[position]

        // The question text goes into tvAnswer and the answer text into tvQuestion, matching the
        // colours the holder assigns.
        holder.tvAnswer.text = questionAndAnswer.question.securityQuestionText
        holder.tvQuestion.text = questionAndAnswer.answer.answerText
    }

    /**
     * Each position has its own view type, so a pooled holder is only ever rebound to the same
     * row.
     */
    override fun getItemViewType(position: Int) = position
}
