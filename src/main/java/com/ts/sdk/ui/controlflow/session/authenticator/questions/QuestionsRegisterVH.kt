/*
 * Holds one registration row: a label above the field, the answer field, and a success icon.
 * applyStyleBundle styles the label and field through the adapter's shared builder and prepares
 * the icon that the adapter's text watcher places on the field's right edge.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.questions

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.ts.sdk.ui.R
import com.ts.sdk.ui.views.styles.ViewHolderWithStyleBundle
import com.ts.sdk.ui.views.styles.tintDrawable

class QuestionsRegisterVH(parent: ViewGroup) :
    ViewHolderWithStyleBundle<QuestionsRegisterAdapter>(
        parent,
        R.layout.ts_authenticator_questions_register_item
    ) {
    var tvHInt: TextView = itemView.findViewById(R.id.ts_question_register_item_hint)
    var etQuestion: EditText = itemView.findViewById(R.id.ts_question_register_input)

    /**
     * This is assigned only when the builder has a highlighted style. Until then, reading it
     * throws.
     */
    lateinit var icQuestionSuccessIndication: Drawable

    override fun applyStyleBundle(adapter: QuestionsRegisterAdapter) {
        adapter.styleBuilder.applyStyleToTextView(tvHInt)
        adapter.styleBuilder.applyStyleToEditText(etQuestion)

        adapter.styleBuilder.styleHighlighted?.run {
            // The icon is tinted with the highlighted style. A null result from tintDrawable fails
            // here with a NullPointerException.
            icQuestionSuccessIndication = tintDrawable(itemView.context, R.drawable.ts_ic_questions_success_indication)!!
        }
    }
}
