/*
 * Tests each plugin action as the app's JavaScript would call it, through a fresh Cordova host
 * that @After closes. Every call returns a CordovaHost.Call whose result gives a status, a
 * message, a string form such as ERROR "text", or a rendezvous object for results that arrive
 * later. Before any other action the test runs initSdk, and enrolling goes through authenticate
 * and the PIN screen. The companion object holds initSdk, grantAll, enroll and typePin, which
 * DemoUIHandlerTest also uses for its setup.
 */
package com.ts.cordova.plugin

import android.Manifest
import android.location.LocationManager
import android.os.Looper
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.sdk.ui.R
import com.ts.sdk.ui.controlflow.session.authenticator.pincode.TSPincodeFragment
import com.ts.sdk.ui.controlflow.session.config.TSConfigurationFragment
import com.ts.sdk.ui.views.PinInputView
import com.ts.test.SdkTestRunner
import com.ts.test.UiJobs
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The plugin's actions, called through its Cordova host as the app's JavaScript calls them. */
@RunWith(SdkTestRunner::class)
class TransmitSDK3CordovaPluginTest {
    /**
     * A new host per test instance, so the SDK state of one test does not carry into the next.
     */
    private val host = CordovaHost()

    @After
    fun close() = host.close()

    @Test
    fun anActionBeforeInitSdkIsRefused() {
        // The error text is JSON-quoted inside the result's string form.
        assertEquals("ERROR \"SDK is not initialized\"", host.exec("getBoundUserIds").result.toString())
    }

    @Test
    fun initSdkAnswersOkThenTheSdkAnswers() {
        assertEquals("OK", initSdk(host).result.status)
        assertEquals("1.0-stand-in", host.exec("version").result.message)
    }

    @Test
    fun aRepeatedInitSdkIsAnsweredWhileTheFirstIsPendingAndOnceItIsDone() {
        // Drains the main looper first, so the single task run below belongs to these initSdk
        // calls and not to leftover work.
        host.idle()
        val first = host.send("initSdk", *INIT_ARGS)
        val whilePending = host.send("initSdk", *INIT_ARGS)
        // The first setup runs; the SDK posts its completion after the second call's setup.
        shadowOf(Looper.getMainLooper()).runOneTask()
        val onceDone = host.send("initSdk", *INIT_ARGS)
        host.idle()

        assertEquals("OK", first.result.status)
        // A second initSdk sent while the first is still pending is refused with an in-progress
        // error instead of starting another setup.
        assertEquals("ERROR \"SDK initialization is in progress\"", whilePending.result.toString())
        // Once the first setup has finished, initSdk can be sent again and answers OK.
        assertEquals("OK", onceDone.result.status)
    }

    @Test
    fun authenticateEnrollsANewUserWithoutAnAppVersion() {
        initSdk(host)
        // All permissions are granted so authenticate goes straight to the PIN screen instead of
        // asking for them.
        grantAll()
        // The params carry no AppVersion, yet an unknown user still reaches registration.
        host.exec("authenticate", "alice", null, JSONObject())

        assertEquals(AuthenticatorSessionMode.Registration, UiJobs.fragment<TSPincodeFragment<*>>().mode)
    }

    @Test
    fun authenticateEnrollsANewUserWithThePinTypedTwice() {
        initSdk(host)
        val call = enroll(host, "alice")

        val complete = call.result.rendezvous!!
        assertEquals("complete", complete.getString("fn"))
        val result = complete.getJSONArray("args").getJSONObject(0)
        assertEquals("success", result.getString("result"))
        // The completion object carries a non-empty token and device_id beside its result field.
        assertTrue(result.getString("token").isNotEmpty())
        assertTrue(result.getString("device_id").isNotEmpty())
        assertEquals(true, host.exec("isBoundForUser", "alice").result.message)
    }

    @Test
    fun authenticateAgainUnlocksAfterAWrongPin() {
        initSdk(host)
        enroll(host, "alice")
        // The second argument selects the pin authenticator; alice is already enrolled, so the
        // screen is in authentication mode.
        val call = host.exec("authenticate", "alice", "pin", JSONObject())

        assertEquals(AuthenticatorSessionMode.Authentication, UiJobs.fragment<TSPincodeFragment<*>>().mode)
        typePin(host, "0000")
        // A wrong PIN does not end the call; it stays without results until the right PIN is
        // typed.
        assertTrue(call.results.isEmpty())
        typePin(host, UiJobs.PIN)

        assertEquals("complete", call.result.rendezvous!!.getString("fn"))
    }

    @Test
    fun boundUsersAnswerFromTheSdk() {
        initSdk(host)
        enroll(host, "alice")

        // The bound user ids come back as a JSON array, compared here through its string form.
        assertEquals(JSONArray(listOf("alice")).toString(), host.exec("getBoundUserIds").result.message.toString())
        assertEquals(false, host.exec("isBoundForUser", "bob").result.message)
    }

    @Test
    fun logoutAnswersOnTheRendezvousChannel() {
        initSdk(host)
        enroll(host, "alice")

        // logout answers through the rendezvous channel, with a complete callback whose result is
        // success.
        val complete = host.exec("logout").result.rendezvous!!
        assertEquals("complete", complete.getString("fn"))
        assertEquals("success", complete.getJSONArray("args").getJSONObject(0).getString("result"))
    }

    @Test
    fun clearingDataUnbindsTheUsers() {
        initSdk(host)
        enroll(host, "alice")
        enroll(host, "bob")

        assertEquals("OK", host.exec("clearDataForUser", "alice").result.status)
        // Clearing alice's data leaves only bob bound; clearAllData then empties the list.
        assertEquals(JSONArray(listOf("bob")).toString(), host.exec("getBoundUserIds").result.message.toString())
        assertEquals("OK", host.exec("clearAllData").result.status)
        assertEquals("[]", host.exec("getBoundUserIds").result.message.toString())
    }

    @Test
    fun configureShowsTheConfigurationScreen() {
        initSdk(host)
        enroll(host, "alice")
        val call = host.exec("configure")

        UiJobs.fragment<TSConfigurationFragment<*>>()
        // The configure call answers only after the configuration screen is left with back and the
        // host has idled.
        UiJobs.back()
        host.idle()
        assertEquals("OK", call.result.status)
    }

    @Test
    fun removeViewsTakesTheScreensAway() {
        initSdk(host)
        grantAll()
        assertEquals("OK", host.exec("createViews").result.status)
        host.exec("authenticate", "alice", null, JSONObject().put("AppVersion", "1.0"))
        val screen = UiJobs.fragment<TSPincodeFragment<*>>()

        assertEquals("OK", host.exec("removeViews").result.status)
        // removeViews finishes the activity that hosts the PIN screen shown by authenticate.
        assertTrue(screen.requireActivity().isFinishing)
    }

    @Test
    fun getLastErrorTellsOnceThatNoApprovalWasPending() {
        initSdk(host)
        enroll(host, "alice")

        // Even with no pending approval, the session call answers OK; the problem shows only
        // through getLastError.
        assertEquals("OK", host.exec("startApprovalsSession", null, "alice").result.status)
        assertEquals("IncorrectApproval", host.exec("getLastError").result.message)
        // Reading the last error clears it, so a second read returns an empty message.
        assertEquals("", host.exec("getLastError").result.message)
    }

    @Test
    fun checkLocationStatusTellsThePermissionAndTheProviders() {
        initSdk(host)
        // With no location permission the answer is GPS_PERM_DENIED, whatever the providers'
        // state.
        assertEquals("GPS_PERM_DENIED", host.exec("checkLocationStatus").result.message)

        shadowOf(UiJobs.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = shadowOf(UiJobs.app.getSystemService(LocationManager::class.java))
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        assertEquals("GPS_DISABLED", host.exec("checkLocationStatus").result.message)
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // With the permission granted, one enabled provider, here the network one, is enough for
        // GPS_PERM_GRANTED; with both off the answer is GPS_DISABLED.
        assertEquals("GPS_PERM_GRANTED", host.exec("checkLocationStatus").result.message)
    }

    @Test
    fun aDeniedCameraOrPhoneStateAnswersMinus100OrMinus101ElseAuthenticateGoesOn() {
        initSdk(host)
        val packageManager = shadowOf(UiJobs.app.packageManager)
        for (permission in listOf(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)) {
            // Two permissions times two rationale states make four authenticate calls: without a
            // rationale the answer is code -100, with one it is code -101.
            for ((rationale, code) in listOf(false to -100, true to -101)) {
                packageManager.setShouldShowRequestPermissionRationale(permission, rationale)
                val call = host.exec("authenticate", "alice", null, JSONObject().put("AppVersion", "1.0"))
                assertTrue(permission in host.permissionRequest!!)
                // The permission passed here is the one whose answer leads to the error code
                // checked below.
                host.answerPermissions(permission)
                assertEquals("ERROR", call.result.status)
                assertEquals(code, (call.result.message as JSONObject).getInt("code"))
            }
        }

        host.exec("authenticate", "alice", null, JSONObject().put("AppVersion", "1.0"))
        // Answering with no permission named lets authenticate go on to registration, and the
        // activity is not finished.
        host.answerPermissions()
        assertEquals(AuthenticatorSessionMode.Registration, UiJobs.fragment<TSPincodeFragment<*>>().mode)
        assertFalse(UiJobs.fragment<TSPincodeFragment<*>>().requireActivity().isFinishing)
    }

    companion object {
        /**
         * initSdk takes these five values in this order.
         */
        private val INIT_ARGS = arrayOf<Any?>("https://mobile.bank.example", "mobile", "mobile_token", "0123456789abcdef", "main")

        fun initSdk(host: CordovaHost) = host.exec("initSdk", *INIT_ARGS)

        /**
         * These are the three permissions the plugin asks for around authenticate, so granting
         * them up front avoids the permission request.
         */
        fun grantAll() = shadowOf(UiJobs.app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)

        /** Enrolls [user] as the app does: authenticate, the PIN typed twice on the registration screen. */
        fun enroll(host: CordovaHost, user: String): CordovaHost.Call {
            grantAll()
            // AppVersion 1.0 goes with the call as the app sends it.
            val call = host.exec("authenticate", user, null, JSONObject().put("AppVersion", "1.0"))
            // A user who is not yet bound must land on the registration PIN screen; this fails if
            // the user was already enrolled.
            assertEquals(AuthenticatorSessionMode.Registration, UiJobs.fragment<TSPincodeFragment<*>>().mode)
            typePin(host, UiJobs.PIN)
            // Registration takes the PIN twice, first as entry and then as confirmation; the
            // second entry completes the call.
            typePin(host, UiJobs.PIN)
            // Returns the call so callers can read its rendezvous completion.
            return call
        }

        fun typePin(host: CordovaHost, pin: String) {
            // Setting the input submits it, and the idle lets the session handle it before the
            // next step.
            UiJobs.view<PinInputView>(R.id.ts_pin_input).setInput(pin)
            host.idle()
        }
    }
}
