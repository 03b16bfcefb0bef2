/*
 * Shows one read-only row pairing a security question with its answer. applyStyleBundle reads the
 * adapter's lazily resolved styles: it tints a rounded background drawable with the row colour and
 * sets the two text colours from the title and description styles.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.questions

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.utils.getDrawableCompat
import com.ts.sdk.ui.base.utils.setDrawableTintList
import com.ts.sdk.ui.views.styles.tintColorHex
import com.ts.sdk.ui.views.styles.ViewHolderWithStyleBundle

class AuthenticateQuestionsVH(parent: ViewGroup) : ViewHolderWithStyleBundle<QuestionsAuthenticateAdapter>(parent, R.layout.ts_authenticator_questions_authenticate_item) {
    var tvAnswer: TextView = itemView.findViewById(R.id.ts_answer_tv)
    var tvQuestion: TextView = itemView.findViewById(R.id.ts_question_tv)
    val vgBg: View = itemView.findViewById<View>(R.id.ts_question_bg)

    override fun applyStyleBundle(adapter: QuestionsAuthenticateAdapter) {
        // background color for rounded rectangle
        itemView.context.getDrawableCompat(R.drawable.ts_ic_questions_primary_rounded)?.apply {
            // If the row style has no background colour or hex value, this falls back to black. A
            // malformed hex string makes Color.parseColor throw instead.
            val color = (adapter.rowStyle.backgroundColor?.hexValue?.let { Color.parseColor(it) }
                    ?: Color.BLACK)

            setDrawableTintList(color)
            // When getDrawableCompat returns null, this block is skipped and the existing
            // background stays.
            vgBg.background = this
        }

        // The adapter fills tvAnswer with the question text, so the question takes the title
        // colour.
        tvAnswer.setTextColor(adapter.titleStyle.tintColorHex)
        tvQuestion.setTextColor(adapter.descriptionStyle.tintColorHex)
    }

}
