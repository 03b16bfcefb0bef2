package com.ts.sdk.ui.uihandler

import androidx.lifecycle.LiveData

import com.ts.mobile.sdk.ManagedDevice

/**
 * View model for the Device Management screen
 */
interface DeviceManagementViewModel : BaseViewModel, BaseViewModelWithRefresh {

    /**
     * Observer on the already enrolled devices list.
     * Returns the managed device list to display.
     */
    val devicesObserver: LiveData<out List<ManagedDevice>>

    /**
     * Observer on the device removal.
     * Returns the result once a device removal request is done.
     */
    val removeResultObserver: LiveData<TSDCompletion<ManagedDevice>>

    /**
     * Observer on the device details.
     * Returns the device details.
     */
    val deviceDetailsObserver: LiveData<ManagedDevice>

    /**
     * Observer on the device renaming.
     * Returns the result of the renaming request.
     */
    val renameResultObserver: LiveData<TSDCompletion<ManagedDevice>>

    /**
     * Observer on the current device removal.
     * Returns the result of the current device removal request.
     */
    val currentDeviceRemovedResultObserver: LiveData<TSDCompletion<ManagedDevice>>

    /**
     * Requests details about the given [device]
     */
    fun requestDetails(device: ManagedDevice)

    /**
     * Requests [device] removal
     */
    fun requestRemove(device: ManagedDevice)

    /**
     * Requests current device removal
     */
    fun requestRemoveCurrentDevice(device: ManagedDevice)

    /**
     * Requests to rename the given [device] with the given [newName]
     */
    fun requestRename(newName: String, device: ManagedDevice)
}
