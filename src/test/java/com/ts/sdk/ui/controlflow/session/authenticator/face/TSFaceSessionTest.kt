/*
 * Feeds the face authenticator frames by hand through the camera view's onFrame. One frame
 * registers the face, and the same bitmap then signs in. It also checks that the native face
 * authenticator fails with an Internal error naming the unsupported session call.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.face

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.TextView
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.control.FaceCameraInputView
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(SdkTestRunner::class)
class TSFaceSessionTest {
    private val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")
    private val params = JSONObject("""{"challenges": ["Look at the camera"]}""")

    /** The camera hands the screen [frame] (Robolectric has no camera). */
    private fun capture(frame: Bitmap) {
        // Idling after the frame lets the screen process it before the caller reads the outcome.
        UiJobs.view<FaceCameraInputView>(R.id.ts_session_iv_camera).onFrame(frame)
        UiJobs.idle()
    }

    @Test
    fun aCameraFrameRegistersTheFaceAndTheSameFaceSignsIn() {
        // Camera permission is granted up front so the face screen can open its camera view.
        shadowOf(UiJobs.app).grantPermissions(Manifest.permission.CAMERA)
        // A 32 by 32 bitmap filled with a single colour. Both captures reuse this bitmap, so
        // registration and sign-in see identical frames.
        val face = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(224, 172, 105)) }
        val future = sdk.authenticate("alice", "face", params, UiJobs.clientContext())

        assertEquals("Look at the camera", UiJobs.view<TextView>(R.id.ts_session_ftv_face).text.toString())
        capture(face)
        assertTrue(UiJobs.outcome(future) is AuthenticationResult)

        // The first run registered the face, so this run authenticates against it.
        val again = sdk.authenticate("alice", "face", params, UiJobs.clientContext())
        capture(face)
        assertTrue(UiJobs.outcome(again) is AuthenticationResult)
    }

    @Test
    fun nativeFaceIsLeftToTheApp() {
        // No UI interaction comes before reading the outcome; the error is expected from the start
        // of the session.
        val error = UiJobs.outcome(sdk.authenticate("alice", "native_face", null, UiJobs.clientContext())) as AuthenticationError

        assertEquals(AuthenticationErrorCode.Internal, error.errorCode)
        assertTrue(error.message, error.message.contains("createNativeFaceAuthSession() unsupported on Android"))
    }
}
