/*
 * Covers the PIN screen in registration via bind and in authentication, entering digits into the
 * focused cell as typing would. Some tests add the hosting context's view-removal listener to the
 * flow's future and then check that the activity is finishing. One test hosts the screens in an
 * app AppCompatActivity on a simulated device below API 26. It checks that the orientation is
 * portrait while the screen is shown and unspecified afterwards, and it restores the static SDK
 * level and orientation flag in finally. Another test checks that a PinInputView set up twice
 * takes the longer length.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.pincode

import android.content.pm.ActivityInfo
import android.os.Build
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ts.mobile.sdk.AuthenticationResult
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.UIContextSerializable
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.sdk.ui.uihandler.DefaultUIHandlerHostingContext
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.views.PinInputView
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers

@RunWith(SdkTestRunner::class)
class TSPincodeSessionTest {

    /** Types [pin] digit by digit into the focused cell of the PIN screen, as a person does. */
    private fun type(pin: String) {
        for (digit in pin) {
            (UiJobs.view<View>(R.id.ts_pin_input).rootView.findFocus() as EditText).append(digit.toString())
        }
        UiJobs.idle()
    }

    /** A client context presenting in DefaultUIHandlerActivity, closed when [flow] ends, as an app does. */
    private fun <F : ObservableFuture<*, *>> closing(flow: (MutableMap<String, Any>) -> F): F {
        val clientContext = UiJobs.clientContext()
        // The listener is added to the returned future before the test interacts, so it runs when
        // the flow ends.
        return flow(clientContext).apply { addListener(DefaultUIHandlerHostingContext.removeViewsListener(clientContext)) }
    }

    private fun intro() = UiJobs.view<TextView>(R.id.toolbarIntro).text.toString()

    @Test
    fun bindRegistersThePinTypedTwice() {
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app))
        // The SDK is created with no user argument, unlike the authentication tests.
        val future = closing { sdk.bind("alice", null, it) }

        val screen = UiJobs.fragment<TSPincodeFragment<*>>()
        assertEquals(AuthenticatorSessionMode.Registration, screen.mode)
        assertEquals("Create a PIN", intro())
        type("1234")
        assertEquals("Enter the PIN again", intro())
        type("1234")

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
        // The activity is finishing because the listener added by closing removed the views when
        // the future ended.
        assertTrue(screen.requireActivity().isFinishing)
        assertTrue(sdk.isBoundForUser("alice"))
    }

    @Test
    fun mismatchedRepeatStartsTheRegistrationOver() {
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app))
        // No closing listener is added here; only the outcome is checked.
        val future = sdk.bind("alice", null, UiJobs.clientContext())

        type("1234")
        type("4321")
        assertEquals("The PINs do not match", intro())
        // After the mismatch, the next two entries are a new first entry and its repeat.
        type("5678")
        type("5678")

        assertTrue(UiJobs.outcome(future) is AuthenticationResult)
    }

    @Test
    fun wrongPinShowsTheErrorThenTheRightOneAuthenticates() {
        val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")
        val future = closing { sdk.authenticate("alice", "pin", null, it) }

        val screen = UiJobs.fragment<TSPincodeFragment<*>>()
        assertEquals(AuthenticatorSessionMode.Authentication, screen.mode)
        assertEquals("Enter your PIN", intro())
        type("0000")
        assertEquals("Sign-in failed: Wrong pin", intro())
        type(UiJobs.PIN)

        val result = UiJobs.outcome(future) as AuthenticationResult
        // A successful authentication carries a token.
        assertNotNull(result.token)
        assertTrue(screen.requireActivity().isFinishing)
    }

    @Test
    fun anAppActivityHostingThePinScreenGetsItsOrientationBack() {
        // A device below API 26, where screens lock the orientation while shown.
        val sdkInt = Build.VERSION.SDK_INT
        // SDK_INT and ORIENTATION_SUPPORT are process-wide statics, so finally puts both back for
        // later tests.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.N_MR1)
        DefaultUIHandlerHostingContext.ORIENTATION_SUPPORT = false
        try {
            // The app's own activity, showing its fragment, hosts the screens.
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
            // The theme is set before setup, so the activity's views are created with it.
            controller.get().setTheme(R.style.ts_UIHandlerTheme)
            val host = controller.setup().get()
            val container = FrameLayout(host).apply { id = View.generateViewId() }
            host.setContentView(container)
            // A plain Fragment is added to the container, so the host already shows a fragment of
            // its own.
            host.supportFragmentManager.beginTransaction().add(container.id, Fragment()).commitNow()
            val sdk = UiJobs.sdk(DefaultUIHandler(UiJobs.app), "alice")
            @Suppress("UNCHECKED_CAST")
            val clientContext = DefaultUIHandlerHostingContext.createClientContextForPresentingFragments() as MutableMap<String, Any>
            val future = sdk.authenticate("alice", "pin", null, clientContext)
                .apply { addListener(DefaultUIHandlerHostingContext.removeViewsListener(clientContext)) }
            UiJobs.idle()
            // While the PIN screen is shown, the host is held in portrait.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.requestedOrientation)

            // Digits go to the focused view inside the host's container, since the screens are
            // hosted there.
            for (digit in UiJobs.PIN) {
                (container.findFocus() as EditText).append(digit.toString())
            }

            assertTrue(UiJobs.outcome(future) is AuthenticationResult)
            // Once the flow ends, the host's orientation is back to unspecified.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, host.requestedOrientation)
        } finally {
            DefaultUIHandlerHostingContext.ORIENTATION_SUPPORT = true
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdkInt)
        }
    }

    @Test
    fun aPinInputSetUpAgainForALongerPinTakesTheInput() {
        val input = PinInputView(ContextThemeWrapper(UiJobs.app, R.style.ts_UIHandlerTheme))
        val style = StyleBundle(UIContextSerializable(), DefaultUIScreens.AUTHENTICATOR_PINCODE)
        // init runs first for 4 digits and then for 8 with the same style; the second set-up has
        // to take the longer length.
        input.init(style, 4, 18)
        input.init(style, 8, 18)

        input.setInput("12345678")

        // The eight digits land in the long-code EditText, so the second set-up switched the input
        // to that field.
        assertEquals("12345678", input.findViewById<EditText>(R.id.ts_input_view_long_code_edit).text.toString())
    }
}
