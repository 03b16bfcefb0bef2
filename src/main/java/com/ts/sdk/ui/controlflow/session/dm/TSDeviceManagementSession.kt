/*
 * Connects the SDK's device management session to the UI: startSession stores the session
 * services, and setSessionDevicesList passes a non-empty device list to the view model through the
 * lazily created listener, or ends the session through those services when the list is empty.
 * Because services is lateinit, startSession must run before an empty list arrives, or reading it
 * throws.
 */
package com.ts.sdk.ui.controlflow.session.dm

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.DeviceManagementSessionServices
import com.ts.mobile.sdk.ManagedDevice
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.UIDeviceManagementSession
import com.ts.sdk.ui.base.ViewModelInitializeListener
import com.ts.sdk.ui.base.mvvm.TSSession
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.DeviceManagementViewModel

import timber.log.Timber

/**
 * Control Flow Session for Device Management feature
 */
open class TSDeviceManagementSession(
    fragmentClass: Class<out Fragment> = DefaultUIScreens.DEVICE_MANAGEMENT.defaultClass,
    viewModelClass: Class<out DeviceManagementViewModel> = TSDeviceManagementViewModel::class.java
) : TSSession(fragmentClass, viewModelClass), UIDeviceManagementSession {
    /**
     * Set only in startSession; other classes can read it but not replace it.
     */
    lateinit var services: DeviceManagementSessionServices
        private set

    override val viewModelListener: ViewModelInitializeListener<TSDeviceManagementViewModel<*>> by lazy {
        ViewModelInitializeListener<TSDeviceManagementViewModel<*>>(this)
    }

    override fun startSession(
        deviceManagementSessionServices: DeviceManagementSessionServices,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ) {
        super.startSession(clientContext, actionContext)
        services = deviceManagementSessionServices
    }

    override fun setSessionDevicesList(devices: List<ManagedDevice>) {
        // An empty list never reaches the view model; instead it ends the session.
        if (devices.isNotEmpty()) {
            viewModelListener.runInViewModel { viewModel ->
                viewModel.setDevices(devices)
            }
        } else {
            Timber.e("setSessionDevicesList() is empty. killing session.")
            services.finishSession()
        }
    }
}
