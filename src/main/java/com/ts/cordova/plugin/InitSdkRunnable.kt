/*
 * Configures and starts the SDK, guarded by the plugin's static initializing and initialized flags
 * so that setup runs only while neither is set. It sets the application context and installs the
 * dynamic-forms plugin. It then applies connection settings with the realm, debug logging, enabled
 * collectors and a certificate-pinned transport. Finally it calls initialize and attaches
 * InitSdkListener, which holds this runnable and therefore its callback context.
 */
package com.ts.cordova.plugin

import com.ts.mobile.sdk.LogLevel
import com.ts.mobile.sdk.SDKConnectionSettings
import com.ts.mobile.sdk.TransmitSDK
import com.ts.mobile.sdk.util.defaults.DefaultTransportProvider
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONObject

internal class InitSdkRunnable(
    val plugin: TransmitSDK3CordovaPlugin,
    private val serverUri: String,
    private val appId: String,
    private val apiTokenName: String,
    private val apiToken: String,
    private val realm: String,
    val callbackContext: CallbackContext
) : java.lang.Runnable {

    override fun run() {
        // A repeat call is answered here: OK once setup has finished, an error while it is pending.
        if (TransmitSDK3CordovaPlugin.initializing || TransmitSDK3CordovaPlugin.initialized) {
            callbackContext.sendPluginResult(if (TransmitSDK3CordovaPlugin.initialized) PluginResult(PluginResult.Status.OK)
                else PluginResult(PluginResult.Status.ERROR, "SDK initialization is in progress"))
            return
        }

        // Set before any setup work, so that a repeat call made during setup gets the in-progress
        // error and does not configure the SDK a second time.
        TransmitSDK3CordovaPlugin.initializing = true

        val activity = plugin.cordova.getActivity()

        TransmitSDK.setApplicationContext(activity.application)
        TransmitSDK.getInstance().installPlugin("dynamic-forms", JSONObject())

        // The realm is set on the settings object before it is handed to the SDK, so the SDK
        // receives it with the connection settings.
        val settings = SDKConnectionSettings.create(serverUri, appId, apiTokenName, apiToken)
        settings.realm = realm
        TransmitSDK.getInstance().setConnectionSettings(settings)
        TransmitSDK.getInstance().setLogLevel(LogLevel.Debug)
        TransmitSDK.getInstance().setEnabledCollectors(CollectorTypeList(7))

        // Certificate pinning for the backend domains
        val builder = DefaultTransportProvider.Builder()
        builder.addPinnedHashes(
            "*.bankdev.example",
            "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
        )
        builder.addPinnedHashes(
            "*.banktest.example",
            "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
        )
        builder.addPinnedHashes(
            "*.bank.example",
            "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E="
        )

        // The built transport holds all three pattern-to-hash pins added above; each host pattern
        // is paired with one sha256 hash.
        TransmitSDK.getInstance().setTransportProvider(builder.build())

        // Setup finishes asynchronously. InitSdkListener answers the callback context, so this
        // method sends no result on the first call.
        TransmitSDK.getInstance().initialize().addListener(
            InitSdkListener(
                this
            )
        )
        TransmitSDK.getInstance().setUiHandler(plugin.DemoUIHandler(plugin.cordova))

    }
}
