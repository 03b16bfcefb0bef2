/*
 * Registers a voice sample and then signs in with it, with Robolectric's AudioRecord fed by a fake
 * microphone. The microphone object is both the source provider and the source. get starts a fresh
 * sample when a new AudioRecord asks, and readInByteArray hands out that sample, then slow
 * silence. record presses and releases the button, then pumps the main looper until the flow's
 * future settles. Two flows run back to back on one microphone, and a flag records whether any
 * recording was released while a read was still waiting.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.voice

import android.Manifest
import android.media.AudioRecord
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(SdkTestRunner::class)
class TSVoiceSessionTest {
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")

    /**
     * The microphone: each recording hears one second of a 500 Hz square wave, then nothing more; a read of that
     * silence waits a moment, as a microphone's read waits for sound.
     */
    private val microphone = object : ShadowAudioRecord.AudioRecordSourceProvider, ShadowAudioRecord.AudioRecordSource {
        var recording: AudioRecord? = null
        var heard = 0
        var releasedDuringRead = false

        override fun get(audioRecord: AudioRecord): ShadowAudioRecord.AudioRecordSource {
            // A new AudioRecord restarts the sample at byte 0. Repeat calls for the same
            // AudioRecord keep the read position.
            if (audioRecord !== recording) {
                recording = audioRecord
                heard = 0
            }
            return this
        }

        override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
            // Each recording gets 16000 bytes in all. For example, a read asking for 4096 bytes
            // when 14000 have been heard gets 2000, and every later read gets 0.
            val n = minOf(16000 - heard, sizeInBytes)
            if (n == 0) {
                // The 20 ms pause keeps a blocking read of silence from spinning. If the record is
                // no longer initialized when the pause ends, the flag the test checks at its end
                // is set.
                Thread.sleep(20)
                if (recording?.state != AudioRecord.STATE_INITIALIZED) releasedDuringRead = true
            }
            // The sign flips every 8 bytes, counted from the start of the recording: bytes 0 to 7
            // are 0x40, bytes 8 to 15 are -0x40, and so on.
            for (i in 0 until n) audioData[offsetInBytes + i] = if ((heard + i) / 8 % 2 == 0) 0x40 else -0x40
            heard += n
            return n
        }
    }

    /** Holds the record button for a moment, then waits for the recording thread's sample. */
    private fun record(until: ObservableFuture<AuthenticationResult, AuthenticationError>) {
        val button = UiJobs.view<View>(R.id.ts_voice_iv_record)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // The 200 ms hold lets the recording thread read before the button is released.
        Thread.sleep(200)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        var settled = false
        until.addListener(object : ObservableFuture.Listener<AuthenticationResult, AuthenticationError> {
            override fun onComplete(result: AuthenticationResult) { settled = true }
            override fun onReject(error: AuthenticationError) { settled = true }
        })
        // Waits at most 100 rounds of 20 ms, about 2 seconds. Each round idles the main looper so
        // the flow's callbacks on it can run.
        repeat(100) { if (!settled) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
    }

    @Test
    fun aRecordedSampleRegistersTheVoiceAndTheSameVoiceSignsIn() {
        // Recording needs this permission. The source provider is set before the flow starts, so
        // the first recording reads from the fake microphone.
        shadowOf(UiJobs.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSourceProvider(microphone)
        val future = sdk.authenticate("alice", "voice", JSONObject("""{"passphrase": "my voice is my password"}"""), UiJobs.clientContext())

        assertTrue(UiJobs.view<TextView>(R.id.ts_voice_tv_passphrase).text.contains("my voice is my password"))
        record(until = future)
        assertTrue(UiJobs.outcome(future) is AuthenticationResult)

        val again = sdk.authenticate("alice", "voice", JSONObject("""{"passphrase": "my voice is my password"}"""), UiJobs.clientContext())
        record(until = again)
        assertTrue(UiJobs.outcome(again) is AuthenticationResult)
        // Neither recording may be released while a read of silence is still waiting.
        assertFalse(microphone.releasedDuringRead)
    }
}
