/*
 * Drives the questions authenticator through the default UI twice for one user. The first run
 * registers answers in a list that has a counter and a submit button. The second run asks the
 * stored questions one screen at a time. Both runs share the same sdk and params, so the second
 * run depends on the answers the first one stored. The test expects the second run to accept
 * answers that differ from the registered ones only in case and in surrounding spaces.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.questions

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSQuestionsSessionTest {
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")
    /**
     * There are three questions but min_answers is 2. Submit turns on after two are answered, and
     * the sign-in run asks only two of them before it finishes.
     */
    private val params = JSONObject("""{"min_answers": 2, "questions": [{"id": "pet", "text": "Your first pet?"},
        {"id": "city", "text": "Where were you born?"}, {"id": "car", "text": "Your first car?"}]}""")

    /** The answer fields of the registration list, in the order of the questions. */
    private fun answerFields(): List<EditText> {
        // RecyclerView creates its rows only during layout, so the list is measured and laid out
        // at a fixed 1080 by 1920 size first. All three rows must fit in that size for childCount
        // to reach 3.
        val list = UiJobs.view<RecyclerView>(R.id.ts_questions_rv)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.ts_question_register_input) }
    }

    @Test
    fun theAnswersAreRegisteredThenAskedOneByOne() {
        val registration = sdk.authenticate("alice", "questions", params, UiJobs.clientContext())
        UiJobs.fragment<TSQuestionsRegisterFragment<*>>()
        assertEquals("0 of 3 answered", UiJobs.view<TextView>(R.id.ts_question_tv_left).text.toString())
        val fields = answerFields()
        val submit = UiJobs.view<Button>(R.id.ts_question_btn_submit)
        fields[0].setText("Rex")
        // A field of only spaces does not count as answered, so with one real answer submit stays
        // off.
        fields[1].setText("   ")
        assertFalse(submit.isEnabled)
        fields[1].setText("Paris")
        assertEquals("2 of 3 answered", UiJobs.view<TextView>(R.id.ts_question_tv_left).text.toString())
        assertTrue(submit.isEnabled)
        UiJobs.click(R.id.ts_question_btn_submit)
        assertTrue(UiJobs.outcome(registration) is AuthenticationResult)

        val future = sdk.authenticate("alice", "questions", params, UiJobs.clientContext())
        UiJobs.fragment<TSQuestionsAuthenticateFragment<*>>()
        assertEquals("Your first pet?", UiJobs.view<TextView>(R.id.ts_question_authenticate_hint).text.toString())
        // This answer is lower case and has a trailing space, while the registered answer is Rex.
        // The flow still moves on to the next question.
        UiJobs.view<EditText>(R.id.ts_question_authenticate_input).setText("rex ")
        UiJobs.click(R.id.ts_question_btn_submit)
        assertEquals("Where were you born?", UiJobs.view<TextView>(R.id.ts_question_authenticate_hint).text.toString())
        // Upper case against the registered Paris. After this second answer the flow completes
        // without asking about the car.
        UiJobs.view<EditText>(R.id.ts_question_authenticate_input).setText("PARIS")
        UiJobs.click(R.id.ts_question_btn_submit)

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }
}
