/*
 * Tests the device management session for a user bound on two devices. The sdk field is built with
 * a stub handler, bound twice, then switched to the default handler. Each test therefore starts
 * with a devices list holding "Old phone" and "This phone". openOldPhone opens the details of the
 * other device. The tests then rename, remove or reopen it and check the list, or remove the
 * current device and check the session outcome and the binding.
 */
package com.ts.sdk.ui.controlflow.session.dm

import android.widget.EditText
import com.ts.mobile.sdk.TransmitSDKXm
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.test.SdkTestRunner
import com.ts.test.TestSdk
import com.ts.test.UiJobs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SdkTestRunner::class)
class TSDeviceManagementSessionTest {

    /** Alice bound on her old phone, then again on this one. */
    private val sdk: TransmitSDKXm = UiJobs.sdk(UiJobs.stub).also { sdk ->
        TestSdk.outcome(sdk.bind("alice", JSONObject("""{"FriendlyDeviceName": "Old phone"}"""), null))
        // The stub enters this PIN during the second binding.
        UiJobs.pin = "5678"
        TestSdk.outcome(sdk.bind("alice", JSONObject("""{"FriendlyDeviceName": "This phone"}"""), null))
        // The handler is swapped only after binding, so binding runs without screens and the
        // sessions below show the default UI.
        sdk.setUiHandler(DefaultUIHandler(UiJobs.app))
    }

    private fun openOldPhone() {
        sdk.startDeviceManagementSession(UiJobs.clientContext())
        UiJobs.fragment<TSDevicesListFragment<*>>()
        UiJobs.clickRow(R.id.ts_session_dm_rv, "Old phone")
        UiJobs.fragment<TSDeviceDetailsFragment<*>>()
    }

    @Test
    fun aRenamedDeviceIsListedUnderItsNewName() {
        openOldPhone()
        UiJobs.click(R.id.ts_dd_btn_rename)
        UiJobs.view<EditText>(R.id.ts_dd_rename_et).setText("Tablet")
        UiJobs.click(R.id.ts_dd_rename_btn_rename)
        // Back returns from the details to the list, which must show the new name.
        UiJobs.back()

        UiJobs.fragment<TSDevicesListFragment<*>>()
        assertTrue(UiJobs.rows(R.id.ts_session_dm_rv).contains("Tablet"))
    }

    @Test
    fun theListStaysAfterTheDetailsWereClosedAndTheScreenRecreated() {
        openOldPhone()
        UiJobs.back()
        UiJobs.fragment<TSDevicesListFragment<*>>()
        // Recreating the activity after the details were closed must not bring the details back,
        // and the list must keep its rows.
        UiJobs.recreate()

        assertTrue(UiJobs.fragments().none { it is TSDeviceDetailsFragment<*> })
        assertTrue(UiJobs.rows(R.id.ts_session_dm_rv).contains("Old phone"))
    }

    @Test
    fun anEmptyNameIsRefused() {
        openOldPhone()
        UiJobs.click(R.id.ts_dd_btn_rename)
        UiJobs.view<EditText>(R.id.ts_dd_rename_et).setText("  ")
        UiJobs.click(R.id.ts_dd_rename_btn_rename)

        // Two spaces count as an empty name. The name shows as empty in the error, and the device
        // keeps its old name.
        assertEquals("Could not rename Old phone to : The device name must not be empty",
            UiJobs.fragment<TSDeviceDetailsFragment<*>>().toolbarIntro.text.toString())
        UiJobs.back()
        assertTrue(UiJobs.rows(R.id.ts_session_dm_rv).contains("Old phone"))
    }

    @Test
    fun aRemovedDeviceIsNoLongerListed() {
        openOldPhone()
        UiJobs.click(R.id.ts_dd_btn_remove)
        // The second button confirms the removal.
        UiJobs.click(R.id.ts_view_btn_second_cta)

        sdk.startDeviceManagementSession(UiJobs.clientContext())
        UiJobs.fragment<TSDevicesListFragment<*>>()
        assertFalse(UiJobs.rows(R.id.ts_session_dm_rv).contains("Old phone"))
    }

    @Test
    fun removingThisDeviceEndsTheSessionAndUnbinds() {
        val future = sdk.startDeviceManagementSession(UiJobs.clientContext())
        UiJobs.clickRow(R.id.ts_session_dm_rv, "This phone")
        UiJobs.click(R.id.ts_dd_btn_remove)
        UiJobs.click(R.id.ts_view_btn_second_cta)

        // Removing the device in use ends the session with true, and the user is no longer bound
        // on it.
        assertEquals(true, UiJobs.outcome(future))
        assertFalse(sdk.isBoundForUser("alice"))
    }
}
