/*
 * Shows the details of one managed device (name, model, OS and last access) and lets the user
 * rename or remove it through dialogs. The device comes from the view model's
 * deviceDetailsObserver. The dialogs call requestRename, requestRemove or
 * requestRemoveCurrentDevice on the view model. Results come back on three observed streams, which
 * update the toolbar intro and title, or call provideCancel after the current device is removed.
 * The lateinit text views are set in onViewCreated, which runs before onActivityCreated registers
 * those observers, so the observers can write to them.
 */
package com.ts.sdk.ui.controlflow.session.dm

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.DeviceManagementAction
import com.ts.mobile.sdk.ManagedDevice
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.utils.closeKeyboard
import com.ts.sdk.ui.base.utils.deviceLastAccessLocation
import com.ts.sdk.ui.base.utils.shortCalendarName
import com.ts.sdk.ui.base.utils.showKeyboard
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.DeviceManagementViewModel
import com.ts.sdk.ui.uihandler.TSDCompletion
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.base.BaseSupportFragment
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToBodyText
import com.ts.sdk.ui.views.styles.applyStyleToButtons
import com.ts.sdk.ui.views.styles.applyStyleToText
import com.ts.sdk.ui.views.styles.backgroundColorHex
import com.ts.sdk.ui.views.styles.lineColorHex
import com.ts.sdk.ui.views.styles.getStyle
import com.ts.sdk.ui.views.styles.tintColorHex

/**
 * The VM type is bounded by DeviceManagementViewModel so the fragment can read the selected device
 * and call the rename and remove requests on it.
 */
class TSDeviceDetailsFragment<VM: DeviceManagementViewModel> : BaseSupportFragment(),
    TSFragment<VM> {

    /**
     * Must be assigned before onViewCreated, because that method reads deviceDetailsObserver from
     * it straight away.
     */
    override lateinit var viewModel: VM

    override var screenName: DefaultUIScreen = DefaultUIScreens.DEVICE_MANAGEMENT

    /**
     * tvTitle is written both during view setup and by the rename and remove result observers, so
     * it holds the latest device name.
     */
    protected lateinit var tvTitle: TextView
    protected lateinit var tvModel: TextView
    protected lateinit var tvLastUsed: TextView
    protected lateinit var tvVersion: TextView

    override fun provideLayoutView(): Int? = R.layout.ts_session_dm_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle = view.findViewById(R.id.ts_dd_tv_name)
        // This placeholder stays only when the view model holds no device; otherwise it is
        // replaced by info.name further down.
        tvTitle.text = formatString("ts_session_dm_details_current_device")
        tvModel  = view.findViewById(R.id.ts_dd_tv_model)
        tvVersion = view.findViewById(R.id.ts_dd_tv_version)
        tvLastUsed = view.findViewById(R.id.ts_dd_tv_last_used)
        val btnRename: TextView = view.findViewById(R.id.ts_dd_btn_rename)
        btnRename.text = formatString("ts_session_dm_details_rename_action")
        val tvCurrent: TextView = view.findViewById(R.id.ts_dd_tv_current)
        tvCurrent.text = formatString("ts_session_dm_details_current_device")
        val btnRemove: AppCompatButton = view.findViewById(R.id.ts_dd_btn_remove)
        btnRemove.text = formatString("ts_session_dm_details_remove_action")

        toolbarView.setTitle(R.string.ts_session_dm_details_title)
        toolbarIntro.setDefaultText(R.string.ts_session_dm_details_subtitle)

        val uiStyleAttrs = UIStyleAttributes(this)
        uiContext.applyStyleToText(uiStyleAttrs.copy().addTag("title"), tvTitle)
        uiContext.applyStyleToText(uiStyleAttrs.copy().addTag("subtitle"), tvCurrent)
        uiContext.applyStyleToBodyText(uiStyleAttrs, tvModel, tvVersion, tvLastUsed)
        uiContext.applyStyleToButtons(uiStyleAttrs, btnRename)
        // The remove button takes its text colour from the tint and its background tint from the
        // background colour of the "remove_button" style, not from the shared button styling.
        uiContext.getStyle(uiStyleAttrs.copy().addTag("remove_button")).run {
            btnRemove.setTextColor(tintColorHex)
            btnRemove.supportBackgroundTintList = ColorStateList.valueOf(backgroundColorHex)
        }
        // If the view model holds no device, no click listeners are attached and the detail texts
        // are left unset.
        viewModel.deviceDetailsObserver.value?.let { device ->
            view.findViewById<TextView>(R.id.ts_dd_btn_remove).setOnClickListener {
                remove(device)
            }
            val info = device.info
            // The current device always offers rename and shows the "current" label. Any other
            // device shows rename only when its availableActions include Rename.
            if (info.isCurrent) {
                val buttonView = view.findViewById<Button>(R.id.ts_dd_btn_rename)
                uiContext.applyStyleToText(uiStyleAttrs.copy().addTag("button"), buttonView)
                buttonView.setOnClickListener { rename(device) }
                buttonView.visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.ts_dd_tv_current).visibility = View.VISIBLE
            } else {
                // Actions other than Rename are ignored here. A repeated Rename entry only sets
                // the same listener again.
                for (action in device.availableActions) {
                    when (action) {
                        DeviceManagementAction.Rename -> {
                            view.findViewById<TextView>(R.id.ts_dd_btn_rename).apply {
                                setOnClickListener { rename(device) }
                                visibility = View.VISIBLE
                            }
                        }
                        else -> {}
                    }
                }
            }
            tvTitle.text = info.name
            tvModel.text = info.model
            // For example, osType "Android" and osVersion "14" display as "Android 14".
            tvVersion.text = "${info.osType} ${info.osVersion}"
            tvLastUsed.text = formatString(R.string.ts_session_dm_last_used_date, info.lastAccess.shortCalendarName())
            // The location text is appended after the date only when a location is returned.
            // context!! throws if the fragment is not attached.
            info.deviceLastAccessLocation(context!!)?.let { location ->
                tvLastUsed.text = "${tvLastUsed.text} ${formatString(R.string.ts_session_dm_last_used_location, location)}"
            }
        }
    }


    /**
     * Observers are registered here, after onViewCreated has bound the text views they update.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observe()
    }

    fun observe() {
        // On a rename result, a UserCanceled error restores the default intro text, any other
        // error shows the content as negative text, and success shows the content as positive text
        // and puts the new name in the title.
        observe(viewModel.renameResultObserver, object: Observer<TSDCompletion<ManagedDevice>> {
            override fun onChanged(completion: TSDCompletion<ManagedDevice>?) {
                completion?.run {
                    error?.let {
                        if (error!!.errorCode == AuthenticationErrorCode.UserCanceled) {
                            toolbarIntro.resetToDefaultText()
                        } else {
                            toolbarIntro.setNegativeText(content)
                        }
                    } ?: run {
                        val info = item.info
                        val name = info.name
                        toolbarIntro.setPositiveText(content)
                        tvTitle.text = name
                    }
                }
            }
        })
        // Remove results are handled the same way as rename results; on success the title shows
        // the name carried by the returned device.
        observe(viewModel.removeResultObserver, object: Observer<TSDCompletion<ManagedDevice>> {
            override fun onChanged(completion: TSDCompletion<ManagedDevice>?) {
                completion?.run {
                    error?.let {
                        if (error!!.errorCode == AuthenticationErrorCode.UserCanceled) {
                            toolbarIntro.resetToDefaultText()
                        } else {
                            toolbarIntro.setNegativeText(content)
                        }
                    } ?: run {
                        val info = item.info
                        val name = info.name
                        toolbarIntro.setPositiveText(content)
                        tvTitle.text = name
                    }
                }
            }
        })
        // Unlike the other two streams, success here does not update the view; it calls
        // provideCancel on the view model.
        observe(viewModel.currentDeviceRemovedResultObserver, object: Observer<TSDCompletion<ManagedDevice>> {
            override fun onChanged(completion: TSDCompletion<ManagedDevice>?) {
                completion?.run {
                    error?.let {
                        if (error!!.errorCode == AuthenticationErrorCode.UserCanceled) {
                            toolbarIntro.resetToDefaultText()
                        } else {
                            toolbarIntro.setNegativeText(content)
                        }
                    } ?: run {
                        viewModel.provideCancel()
                    }
                }
            }
        })
    }

    /**
     * Builds a confirmation dialog styled from styleBundle with the "popup" tag. Cancel only
     * dismisses it. Remove sends a request that depends on whether the device is current, then
     * dismisses the dialog.
     */
    protected fun remove(device: ManagedDevice) {
        val context = requireContext()
        val title = formatString(R.string.ts_session_dm_item_action_dialog_remove_title, device.info.name)
        val message = formatString(R.string.ts_session_dm_item_action_dialog_remove_message)
        val cancelCta = formatString(R.string.ts_gen_cancel)
        val removeCta = formatString(R.string.ts_session_dm_item_action_dialog_remove_cta)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.ts_view_dialog, null, false)
        val alertDialog = AlertDialog.Builder(context).setView(dialogView).create()
        val tvDialogTitle = dialogView.findViewById<TextView>(R.id.ts_view_tv_title)
        val tvDialogMessage = dialogView.findViewById<TextView>(R.id.ts_view_tv_message)
        tvDialogTitle.text = title
        tvDialogMessage.text = message
        // Dialog styling goes through styleBundle.uiContext with a "popup" base, so the title,
        // description and buttons each pick up their own tag on top of it.
        val dialogUIStyleAttrs = UIStyleAttributes(styleBundle, "popup")
        styleBundle.uiContext.applyStyleToText(dialogUIStyleAttrs.copyWithTags("title"), tvDialogTitle)
        styleBundle.uiContext.applyStyleToText(dialogUIStyleAttrs.copyWithTags("description"), tvDialogMessage)
        dialogView.setBackgroundColor(styleBundle.uiContext.getStyle(dialogUIStyleAttrs.copy()).backgroundColorHex)
        val buttonUiStyleAttrs = dialogUIStyleAttrs.copyWithTags("button")
        val buttonStyle = styleBundle.uiContext.getStyle(buttonUiStyleAttrs)
        val tvDialogCta = dialogView.findViewById<TextView>(R.id.ts_view_btn_default_cta)
        tvDialogCta.text = cancelCta
        tvDialogCta.setTextColor(buttonStyle.tintColorHex)
        tvDialogCta.visibility = View.VISIBLE
        tvDialogCta.setOnClickListener { alertDialog.dismiss() }
        tvDialogTitle.text = title
        tvDialogMessage.text = message
        // The second button is configured and shown only when removeCta is non-null.
        removeCta?.let {
            val tvDialogRemove = dialogView.findViewById<TextView>(R.id.ts_view_btn_second_cta)
            tvDialogRemove.text = removeCta
            tvDialogRemove.setTextColor(buttonStyle.tintColorHex)
            tvDialogRemove.visibility = View.VISIBLE
            tvDialogRemove.setOnClickListener {
                // Removing the current device goes through its own request. Its result is observed
                // on currentDeviceRemovedResultObserver.
                if (device.info.isCurrent) {
                    viewModel.requestRemoveCurrentDevice(device)
                } else {
                    viewModel.requestRemove(device)
                }
                alertDialog.dismiss()
            }
        }
        alertDialog.show()
    }

    /**
     * Opens a rename dialog with the platform AlertDialog. show() both creates and displays it, so
     * the listeners and styling below are applied to a dialog that is already visible.
     */
    protected fun rename(device: ManagedDevice) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.ts_session_dm_details_rename, null, false)
        val tvDialogTitle = dialogView.findViewById<TextView>(R.id.ts_dd_rename_tv_title)
        val etDialogRename = dialogView.findViewById<AppCompatEditText>(R.id.ts_dd_rename_et)
        val btnClose = dialogView.findViewById<Button>(R.id.ts_dd_rename_btn_close)
        val btnRename = dialogView.findViewById<Button>(R.id.ts_dd_rename_btn_rename)
        tvDialogTitle.text = formatString("ts_session_dm_item_action_dialog_rename_title", device.info.name)
        btnClose.text = formatString("ts_gen_cancel")
        btnRename.text = formatString("ts_session_dm_item_action_dialog_rename_cta")
        val alertDialog = android.app.AlertDialog.Builder(context)
            .setView(dialogView)
            .show()
        // The keyboard is raised for the input only while the fragment has an activity.
        getActivity()?.apply { showKeyboard(etDialogRename) }
        btnRename.setOnClickListener {
            // The input is trimmed before the request. For example, "  Work phone " is sent as
            // "Work phone", and a blank field is sent as an empty string without any check here.
            etDialogRename.text.toString().trim().run {
                viewModel.requestRename(this, device)
            }
            // Both buttons close the keyboard before dismissing, so it does not stay open after
            // the dialog is gone.
            closeKeyboard(etDialogRename)
            alertDialog.dismiss()
        }
        btnClose.setOnClickListener {
            closeKeyboard(etDialogRename)
            alertDialog.dismiss()
        }
        val uiStyleAttrs = UIStyleAttributes(this, "popup")
        dialogView.setBackgroundColor(uiContext.getStyle(uiStyleAttrs).backgroundColorHex)
        uiContext.applyStyleToButtons(uiStyleAttrs, btnClose, btnRename)
        etDialogRename.apply {
            // The input uses the "input" and "focused" styles: the line colour becomes the
            // underline tint and the tint colour becomes the text colour.
            uiContext.getStyle(uiStyleAttrs, "input", "focused").run {
                setSupportBackgroundTintList(ColorStateList.valueOf(lineColorHex))
                setTextColor(tintColorHex)
            }
        }
    }

    /**
     * Shows a Back home button only when the parent fragment is itself a
     * DeviceManagementViewModel; in every other case no home navigation is shown.
     */
    override fun homeNavigationType(): HomeNavigationType {
        return if (parentFragment is DeviceManagementViewModel) HomeNavigationType.Back
        else HomeNavigationType.None
    }
}
