/*
 * Builds editable rows for registering security answers and reports each edit to the caller
 * through addAnswer and removeAnswer. A single style builder, configured once for icon rows with
 * focus and error states, is shared by every holder. Binding attaches a text watcher that keeps
 * the caller's answers and the success icon in step with the field. It also attaches a focus
 * listener that, while the field is empty, moves the question text between the hint and a separate
 * label above the field.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.questions

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import com.ts.mobile.sdk.SecurityQuestion
import com.ts.sdk.ui.base.utils.getRunningActivity
import com.ts.sdk.ui.base.utils.showKeyboard
import com.ts.sdk.ui.views.styles.AdapterWithStyleBundle
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.styleBuilder

class QuestionsRegisterAdapter(styleBundle: StyleBundle, val list: List<SecurityQuestion>, val addAnswer: (SecurityQuestion, String) -> Unit, val removeAnswer: (SecurityQuestion) -> Unit) : AdapterWithStyleBundle<QuestionsRegisterVH>(styleBundle) {

    /**
     * apply returns the builder itself after build() has run, so holders receive the configured
     * builder.
     */
    val styleBuilder = uiContext.styleBuilder.apply {
        hasIcon = true
        isRow = true
        screenName = styleBundle.screenName.tag
        supportFocusAndErrorStates = true
        build()
    }

    override fun onCreateViewHolderWithStyle(parent: ViewGroup, viewType: Int) = QuestionsRegisterVH(parent)

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: QuestionsRegisterVH, position: Int) {
        val question = list[position]
        holder.etQuestion.hint = question.securityQuestionText
        // Text watchers are added without removing earlier ones. Because view types are per
        // position, extra watchers only pile up on the same question.
        holder.etQuestion.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Whitespace-only text counts as empty, so "   " removes the answer rather than
                // storing it.
                if (s.trim().isEmpty()) {
                    removeAnswer(question)
                    holder.etQuestion.isActivated = false
                    holder.etQuestion.compoundDrawables?.run {
                        // Index 2 of compoundDrawables is the right-hand drawable, where the
                        // success icon sits.
                        if (this[2] != null) {
                            holder.etQuestion.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        }
                    }
                } else {
                    // This runs on every non-blank edit with the untrimmed text: typing "ab" calls
                    // it with "a" and then "ab", so the caller keeps the latest value.
                    addAnswer(question, s.toString())
                    holder.etQuestion.isActivated = true
                    if (holder.etQuestion.compoundDrawables?.get(2) == null) {
                        // This relies on the holder having set icQuestionSuccessIndication, which
                        // it does only when a highlighted style exists.
                        holder.etQuestion.setCompoundDrawablesWithIntrinsicBounds(null, null, holder.icQuestionSuccessIndication, null)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        holder.etQuestion.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            holder.tvHInt.isEnabled = hasFocus

            // Once the user has typed something, focus changes leave the hint, label and input
            // type untouched.
            if(holder.etQuestion.text.isNullOrEmpty()) {
                // On focus, the question moves from the hint into the label, the field becomes a
                // single text line, and the keyboard is requested.
                if (hasFocus) {
                    holder.tvHInt.text = question.securityQuestionText
                    holder.etQuestion.run {
                        hint = ""
                        inputType =  InputType.TYPE_CLASS_TEXT
                        setSingleLine(true)
                        getRunningActivity()?.showKeyboard()
                    }
                } else {
                    holder.tvHInt.text = ""
                    holder.etQuestion.run {
                        hint = question.securityQuestionText
                        inputType =  InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        setSingleLine(false)
                    }
                }
            }

        }


    }

    /**
     * A distinct type per row keeps each holder, with its listeners, tied to one question.
     */
    override fun getItemViewType(position: Int) = position
}
