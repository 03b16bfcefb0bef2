/*
 * Holds the device-management screen state and turns user requests into calls on the session
 * services. Device lists arrive through setDevices, which orders them and publishes them. Detail,
 * remove and rename requests each publish to their own LiveData. Each asynchronous remove or
 * rename first pushes the next view on the session. A listener built by postRequest then replaces
 * that view and publishes a TSDCompletion with the device, a formatted message and the error,
 * which is null on success. A request that fails a current-device check publishes an
 * AppImplementation error at once and never reaches the services.
 */
package com.ts.sdk.ui.controlflow.session.dm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.ManagedDevice
import com.ts.mobile.sdk.UIContext
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl
import com.ts.mobile.sdk.util.ObservableFuture
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.utils.modify
import com.ts.sdk.ui.base.utils.pushNextView
import com.ts.sdk.ui.base.utils.replaceNextView
import com.ts.sdk.ui.uihandler.DeviceManagementViewModel
import com.ts.sdk.ui.uihandler.TSDCompletion
import com.ts.sdk.ui.uihandler.formatString
import timber.log.Timber
import java.util.Collections

/**
 * The read-only LiveData seen by the UI is backed by the protected mutable fields below, so
 * subclasses can publish values while observers can only read them.
 */
open class TSDeviceManagementViewModel<Session : TSDeviceManagementSession> : TSViewModel<Session>(), DeviceManagementViewModel {
    override val devicesObserver: LiveData<out List<ManagedDevice>>
        get() = devicesMutableObserver
    override val deviceDetailsObserver: LiveData<ManagedDevice>
        get() = deviceDetailsMutableObserver
    override val removeResultObserver: LiveData<TSDCompletion<ManagedDevice>>
        get() = removeResultMutableObserver
    override val renameResultObserver: LiveData<TSDCompletion<ManagedDevice>>
        get() = renameResultMutableObserver
    override val currentDeviceRemovedResultObserver: LiveData<TSDCompletion<ManagedDevice>>
        get() = currentDeviceRemovedResultMutableObserver

    /**
     * This is looked up through the session on every access and is not cached.
     */
    override val uiContext: UIContext
        get() = session.services.uiContext

    protected val devicesMutableObserver = MutableLiveData<List<ManagedDevice>>()
    protected val deviceDetailsMutableObserver = MutableLiveData<ManagedDevice>()
    protected val removeResultMutableObserver = MutableLiveData<TSDCompletion<ManagedDevice>>()
    protected val renameResultMutableObserver = MutableLiveData<TSDCompletion<ManagedDevice>>()
    /**
     * This receives only the error raised when requestRemoveCurrentDevice is given a device that
     * is not current; the outcome of an actual removal goes to removeResultMutableObserver.
     */
    protected val currentDeviceRemovedResultMutableObserver = MutableLiveData<TSDCompletion<ManagedDevice>>()

    /**
     * The caller's list is sorted in place, newest lastAccess first, then copied into a new list
     * with current devices moved to the front. Example: A (today), B (yesterday, current) and C
     * (last week) sort to A, B, C, and the inserts give [A], then [B, A], then [B, A, C]. If two
     * devices are current, the later one in sorted order ends up at index 0.
     */
    fun setDevices(list: List<ManagedDevice>) {
        // sorts the list by lastAccess
        Collections.sort(list) { o1, o2 -> o2.info.lastAccess.compareTo(o1.info.lastAccess) }
        // places the current device at the beginning of the list
        val result: MutableList<ManagedDevice> = ArrayList()
        list.forEach {
            if (it.info.isCurrent!!) {
                result.add(0, it)
            } else {
                result.add(it)
            }
        }
        // sets the value
        devicesMutableObserver.value = result

    }

    /**
     * Publishing the device is all a details request does; taps on items in the list fragment
     * arrive here.
     */
    override fun requestDetails(device: ManagedDevice) {
        deviceDetailsMutableObserver.value = device
    }

    override fun requestRefresh() {
        session.services.requestRefreshDevices()
    }

    override fun provideCancel() {
        session.services.finishSession()
    }

    /**
     * This is the reverse of requestRemove: only the current device may take this path, and any
     * other device gets an immediate error.
     */
    override fun requestRemoveCurrentDevice(device: ManagedDevice) {
        if (device.info.isCurrent) {
            preRequest(device)
            // The client context is modified before it is handed to the removal call, so this step
            // must stay ahead of it.
            session.clientContext.modify("ts_device_removed")
            // Success or rejection lands on removeResultMutableObserver through the shared
            // listener, with the same message strings as an ordinary removal.
            session.services.removeCurrentDeviceAndFinishSession(session.clientContext).addListener(postRequest(
                    removeResultMutableObserver,
                    device,
                    R.string.ts_session_dm_item_action_remove_result_positive,
                    R.string.ts_session_dm_item_action_remove_result_negative))
        } else {
            currentDeviceRemovedResultMutableObserver.value = TSDCompletion(device, "", AuthenticationErrorImpl(AuthenticationErrorCode.AppImplementation, "Can only remove current device"))
        }
    }

    override fun requestRemove(device: ManagedDevice) {
        // The current device is refused here with an immediate error. No view is pushed on this
        // branch, so no replaceNextView follows.
        if (device.info.isCurrent) {
            removeResultMutableObserver.value = TSDCompletion(device, "", AuthenticationErrorImpl(AuthenticationErrorCode.AppImplementation, "Can't remove current device"))
        } else {
            preRequest(device)
            session.services.removeDevice(device, session.clientContext).addListener(postRequest(
                    removeResultMutableObserver,
                    device,
                    R.string.ts_session_dm_item_action_remove_result_positive,
                    R.string.ts_session_dm_item_action_remove_result_negative))
        }
    }

    override fun requestRename(newName: String, device: ManagedDevice) {
        preRequest(device)
        Timber.i("requestRename: dm old name: ${device.info.name}")
        // Passing newName makes the listener format messages that name both the old and the new
        // name.
        session.services.renameDevice(device, newName, session.clientContext).addListener(postRequest(
                renameResultMutableObserver,
                device,
                R.string.ts_session_dm_item_action_rename_result_positive,
                R.string.ts_session_dm_item_action_rename_result_negative,
                newName))
    }

    /**
     * The device argument is not read; each request only pushes the next view, which the matching
     * listener later replaces.
     */
    private fun preRequest(device: ManagedDevice) {
        session.pushNextView()
    }

    /**
     * Builds a listener bound to one observer, one device and a pair of message string ids. With
     * newName, success formats (newName, old name) and failure formats (old name, newName, error
     * message). Without it, success formats the device name, and failure formats the name and the
     * error message.
     */
    private fun postRequest(observer: MutableLiveData<TSDCompletion<ManagedDevice>>, device: ManagedDevice, positive: Int, negative: Int, newName: String? = null) = object : ObservableFuture.Listener<Boolean, AuthenticationError> {
        override fun onComplete(result: Boolean) {
            if (newName != null) {
                postRequest(null, formatString(positive, newName, device.info.name))
            } else {
                postRequest(null, formatString(positive, device.info.name))
            }
        }

        override fun onReject(error: AuthenticationError) {
            if (newName != null) {
                postRequest(error, formatString(negative, device.info.name, newName, error.message))
            } else {
                postRequest(error, formatString(negative, device.info.name, error.message))
            }
        }

        // The view pushed by preRequest is replaced before the result is published, so observers
        // react after the view swap.
        private fun postRequest(error: com.ts.mobile.sdk.AuthenticationError?, content: String) {
            session.replaceNextView()
            observer.setValueAndNull(TSDCompletion(device, content, error))
        }
    }
}
