package com.ts.sdk.ui.controlflow.session.dm

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.ts.mobile.sdk.ManagedDevice
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.ChildFragmentCommitManager
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSView
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.DeviceManagementViewModel
import com.ts.sdk.ui.views.base.BaseSupportFragment

/**
 * The Fragment is responsible for handling Device Management [Fragment]
 */
open class TSDeviceManagementFragment : BaseSupportFragment(), TSFragment<DeviceManagementViewModel> {
    override var screenName: DefaultUIScreen = DefaultUIScreens.DEVICE_MANAGEMENT
    override lateinit var viewModel: DeviceManagementViewModel

    /**
     * Tracks which child is shown, so back handling knows whether to cancel or return to the list.
     */
    protected var isList = false

    override fun provideLayoutView() = R.layout.ts_session_dm

    protected lateinit var vgContainer: ViewGroup
    protected val cfcm: ChildFragmentCommitManager by lazy {
        ChildFragmentCommitManager(this, vgContainer)
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before cfcm is first read, because the lazy delegate captures this
        // container on first access, which showList below triggers.
        vgContainer = view.findViewById(R.id.ts_session_dm_container)

        // Only on first creation; after recreation the child fragment restored by the fragment
        // manager is left in place.
        if (savedInstanceState == null) {
            showList()
        }

        observe(viewModel.devicesObserver, Observer {
            showList()
        })

        // Null once the details were closed, so a recreated view stays on the list.
        observe(viewModel.deviceDetailsObserver, Observer {
            if (it != null) showDetails()
        })
    }

    /**
     * this makes sure that we are displaying 'List Of Devices' View
     */
    protected fun showList() {
        isList = true
        cfcm.replace(TSDevicesListFragment::class)
    }

    /**
     * this makes sure that we are displaying 'Device Details' View
     */
    protected fun showDetails() {
        isList = false
        cfcm.replace(TSDeviceDetailsFragment::class)
    }

    override fun homeNavigationType(): BaseSupportFragment.HomeNavigationType =
        BaseSupportFragment.HomeNavigationType.Back

    /**
     * Back is always consumed. From the list it cancels through the view model; from details it
     * clears the details the view model holds and returns to the list.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBackPressed(backClickType: TSView.BackClickType) = true.also {
        if (isList) {
            viewModel.provideCancel()
        } else {
            (viewModel.deviceDetailsObserver as? MutableLiveData<ManagedDevice?>)?.value = null
            showList()
        }
    }
}
