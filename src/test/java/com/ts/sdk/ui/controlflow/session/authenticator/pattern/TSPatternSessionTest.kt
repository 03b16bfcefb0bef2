/*
 * Draws patterns on the pattern screen by sending synthetic touch events to the PatternInputView.
 * It walks registration through a too-short pattern, a confirmation, a mismatch and a match. A
 * later sign-in then uses the registered pattern once.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.pattern

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.control.PatternInputView
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSPatternSessionTest {
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")

    /** Draws through [dots] of the 3x3 grid (0 top left, row by row) in one stroke. */
    private fun draw(vararg dots: Int) {
        val grid = UiJobs.view<PatternInputView>(R.id.ts_pattern_input)
        // A width of 0 means the view has not been laid out, so it is measured and laid out at 900
        // by 900 to give the dots real positions.
        if (grid.width == 0) {
            grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 900, 900)
        }
        // Each dot's centre is at column dot % 3 and row dot / 3, shifted by half a cell. For
        // example, dot 5 on a 900 by 900 grid is at x = 2.5 * 300 = 750, y = 1.5 * 300 = 450.
        fun touch(action: Int, dot: Int) = grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
            (dot % 3 + 0.5f) * grid.width / 3, (dot / 3 + 0.5f) * grid.height / 3, 0))
        // DOWN on the first dot, MOVE through the rest, UP on the last; a single dot gets DOWN and
        // UP on the same point.
        touch(MotionEvent.ACTION_DOWN, dots.first())
        dots.drop(1).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, dots.last())
        UiJobs.idle()
    }

    private fun intro() = UiJobs.view<TextView>(R.id.toolbarIntro).text.toString()

    @Test
    fun aPatternDrawnTwiceIsRegisteredThenSignsIn() {
        val future = sdk.authenticate("alice", "pattern", null, UiJobs.clientContext())

        assertEquals(AuthenticatorSessionMode.Registration, UiJobs.fragment<TSPatternFragment<*>>().mode)
        // Three dots are below the four-dot minimum stated in the error.
        draw(0, 1, 2)
        draw(0, 1, 2)
        assertEquals("Registration failed: The pattern must join 4 to 9 dots", intro())
        draw(0, 1, 2, 5)
        assertEquals("Draw the pattern again to confirm", intro())
        // A different pattern at confirmation gives the mismatch, and the next two draws are a new
        // first entry and its confirmation.
        draw(0, 1, 2, 4)
        assertEquals("The patterns do not match", intro())
        draw(0, 1, 2, 5)
        draw(0, 1, 2, 5)
        assertTrue(UiJobs.outcome(future) is AuthenticationResult)

        val again = sdk.authenticate("alice", "pattern", null, UiJobs.clientContext())
        draw(0, 1, 2, 5)
        assertTrue(UiJobs.outcome(again) is AuthenticationResult)
    }
}
