/*
 * Shows the session's managed devices in a RecyclerView and forwards item taps to the view model's
 * requestDetails. Each emission of devicesObserver rebuilds the adapter from a copy of the list.
 * When that copy holds exactly one device, a placeholder entry is appended first. A null emission
 * only logs an error. The view model must be assigned before onViewCreated runs, because the
 * observer is registered there.
 */
package com.ts.sdk.ui.controlflow.session.dm

import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ts.mobile.sdk.DeviceInfo
import com.ts.mobile.sdk.DeviceManagementAction
import com.ts.mobile.sdk.DeviceStatus
import com.ts.mobile.sdk.LocationAttributes
import com.ts.mobile.sdk.ManagedDevice
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.DeviceManagementViewModel
import com.ts.sdk.ui.views.addVerticalDecoration
import com.ts.sdk.ui.views.base.BaseSupportFragment
import timber.log.Timber
import java.util.Calendar

open class TSDevicesListFragment<VM : DeviceManagementViewModel> : BaseSupportFragment(), TSFragment<VM> {

    /**
     * This is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException, and onViewCreated reads it.
     */
    override lateinit var viewModel: VM
    override var screenName: DefaultUIScreen = DefaultUIScreens.DEVICE_MANAGEMENT
    /**
     * Assigned in onViewCreated; any access before that throws.
     */
    protected lateinit var rvList: RecyclerView

    override fun provideLayoutView(): Int = R.layout.ts_session_dm_list

    override fun homeNavigationType(): HomeNavigationType = HomeNavigationType.Back

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvList = view.findViewById(R.id.ts_session_dm_rv)
        rvList.addVerticalDecoration()

        toolbarView.setTitle(R.string.ts_session_dm_title)
        toolbarIntro.setDefaultText(R.string.ts_session_dm_intro)

        // Every non-null emission replaces the adapter entirely rather than updating items in
        // place.
        observe(viewModel.devicesObserver) { value ->
            if (value != null) {
                // adds a placeholder device when the list holds only one element
                val list = value.toMutableList()
                if (list != null) {
                    // Example: [A] becomes [A, placeholder], so two rows show. Lists with zero
                    // devices, or with two or more, pass through unchanged.
                    if (list.size == 1) {
                        list.add(object : ManagedDevice {
                            val first: DeviceInfo = list.first().info

                            // A new placeholder info is built on each call, with empty strings,
                            // null dates and location, Removed status, a use count of -1 and
                            // isCurrent false.
                            override fun getInfo(): DeviceInfo {
                                return object : DeviceInfo {
                                    override fun getDeviceHwId(): String = ""
                                    override fun getLastAccess(): Calendar? = null
                                    override fun getLastAccessLocation(): Location? = null
                                    override fun getLastAccessLocationAttributes(): LocationAttributes? = null
                                    override fun getModel(): String? = null
                                    override fun getName(): String = ""
                                    override fun getOsType(): String = ""
                                    override fun getOsVersion(): String = ""
                                    override fun getRegistered(): Calendar? = null
                                    override fun getStatus(): DeviceStatus = DeviceStatus.Removed
                                    override fun getUseCount(): Int = -1
                                    override fun getIsCurrent(): Boolean = false
                                }
                            }

                            // The empty list means the placeholder offers no actions.
                            override fun getAvailableActions(): MutableList<DeviceManagementAction> {
                                return mutableListOf()
                            }
                        })
                    }

                    // The click handler ignores its second argument and passes the tapped device,
                    // the placeholder included, to requestDetails.
                    rvList.adapter = DeviceManagementRecyclerAdapter(styleBundle, list) { device, _ ->
                        viewModel.requestDetails(device)
                    }
                    // This returns from the observer lambda only, which skips the error log below.
                    return@observe
                }
            }
            // Reached only when the emitted value is null.
            Timber.e("value of list is null. didn't create/update adapter.")
        }
    }
}
