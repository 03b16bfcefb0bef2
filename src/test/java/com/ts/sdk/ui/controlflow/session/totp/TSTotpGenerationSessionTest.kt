/*
 * Checks the codes a generation session shows against codes computed here with the same test
 * secret. start parses an otpauth URI into a request and starts the session. code does HMAC-SHA1
 * with the dynamic truncation of RFC 4226. The time test allows one step either way, the counter
 * test compares against a fixed code, and the challenge test types a challenge and hashes its
 * bytes directly.
 */
package com.ts.sdk.ui.controlflow.session.totp

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowSystem
import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(SdkTestRunner::class)
class TSTotpGenerationSessionTest {

    /** The secret of RFC 4226's and RFC 6238's test vectors, "12345678901234567890", in base32. */
    private val secret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"

    /** The code (HMAC-SHA1, 6 digits) of [message] under the test secret. */
    private fun code(message: ByteArray): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec("12345678901234567890".toByteArray(), "HmacSHA1")) }
        val hash = mac.doFinal(message)
        // Dynamic truncation: the low 4 bits of the last byte pick where 4 bytes are read. The
        // sign bit of those bytes is masked off, and the value is reduced mod 1000000 and padded
        // to six digits.
        val offset = hash[hash.size - 1].toInt() and 0xf
        return "%06d".format((ByteBuffer.wrap(hash, offset, 4).int and 0x7fffffff) % 1_000_000)
    }

    /**
     * Each call builds its own sdk for alice and returns the session's future.
     */
    private fun start(uri: String) = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice").let { sdk ->
        sdk.startTotpSessionWithRequest(sdk.totpGenerationRequestForUserFromCanonicalString("alice", uri), UiJobs.clientContext())
    }

    @Test
    fun theTimeCodeIsShown() {
        val future = start("otpauth://totp/work?secret=$secret")

        UiJobs.fragment<TSTotpGenerationCodeFragment<*>>()
        val shown = UiJobs.view<TextView>(R.id.ts_totp_tv_code).text.toString()
        // The SDK reads Robolectric's clock; the code may be of the step before or after.
        val step = ShadowSystem.currentTimeMillis() / 30_000
        // Each step is hashed as an 8-byte big-endian counter. The shown code is passed as the
        // failure message.
        assertTrue(shown, shown in (step - 1..step + 1).map { code(ByteBuffer.allocate(8).putLong(it).array()) })
        UiJobs.back()

        assertEquals(true, UiJobs.outcome(future))
    }

    @Test
    fun aCodeNotBoundToATimeIsShownWithoutCountdown() {
        // An hotp URI with counter 1 gives a code shown with no countdown.
        start("otpauth://hotp/work?secret=$secret&counter=1")

        UiJobs.fragment<TSTotpGenerationUnboundFragment<*>>()
        // RFC 4226's code of counter 1.
        assertEquals("287082", UiJobs.view<TextView>(R.id.ts_totp_unbound_tv_code).text.toString())
    }

    @Test
    fun theCodeOfTheTypedChallengeIsShown() {
        start("otpauth://totp/work?secret=$secret&challenge=true")

        // The fragment's root view is the challenge list itself.
        UiJobs.clickRow(UiJobs.fragment<TSTotpGenerationSelectChallengeFragment<*>>().requireView() as RecyclerView, "Text challenge")
        UiJobs.view<EditText>(R.id.ts_text_input_et).setText("4711")
        UiJobs.click(R.id.ts_text_input_btn_send)

        UiJobs.fragment<TSTotpGenerationUnboundFragment<*>>()
        // The challenge's text bytes are the message here, not a counter.
        assertEquals(code("4711".toByteArray()), UiJobs.view<TextView>(R.id.ts_totp_unbound_tv_code).text.toString())
    }
}
