/*
 * Connects JavaScript calls from a Cordova app to the TransmitSDK authentication SDK on Android.
 * execute maps each action string to a handler: initSdk must run first, and until the companion
 * flag initialized is true every other action is refused. Most handlers post a Runnable to the UI
 * thread, and results go back through the Cordova CallbackContext. The clientContext map, built by
 * createCC, carries screen-presentation data and a one-shot prescanned QR code into SDK calls.
 * JavaScript acts as a rendezvous peer: rendezvousToCall sends it a request, and it answers
 * through the rendezvousReturn action, which also hands over the callback used for the next
 * request.
 */
package com.ts.cordova.plugin

import android.Manifest
import android.app.Application
import android.app.KeyguardManager
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.ConfirmationInput
import com.ts.mobile.sdk.FingerprintInput
import com.ts.mobile.sdk.OtpTarget
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.RedirectInput
import com.ts.mobile.sdk.RedirectResponseType
import com.ts.mobile.sdk.RedirectType
import com.ts.mobile.sdk.TransmitSDK
import com.ts.mobile.sdk.UIApprovalsSession
import com.ts.mobile.sdk.UIAuthenticatorSession
import com.ts.mobile.sdk.UIAuthenticatorSessionOtp
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.uihandler.DefaultUIHandler
import com.ts.sdk.ui.uihandler.DefaultUIHandlerHostingContext

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaArgs
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import unnamed.CustomInformation

/**
 * Counters, the progress dialog and the init flags sit in the companion object, so every plugin
 * instance and the inner DemoUIHandler share them.
 */
class TransmitSDK3CordovaPlugin : CordovaPlugin() {
    /**
     * Key whose presence in clientContext means presentation data has already been added;
     * createCC, createViews and removeViews all test it to decide whether to build or tear down.
     */
    val KEY_SCREEN = "ts_screen_listener"
    /**
     * The same map object is returned by every createCC call, so entries persist across SDK calls
     * until removeViews clears it.
     */
    internal var clientContext: MutableMap<String, Any?> = HashMap()
    /**
     * Set by each rendezvousReturn action; rendezvousToCall dereferences it with !!, so a
     * rendezvousReturn must arrive before the first request is sent.
     */
    internal var _currentRendezvousCallbackContext: CallbackContext? = null
    /**
     * Non-null only while a reply from JavaScript is pending; while set, rendezvousToCall refuses
     * new requests.
     */
    private var _currentRendezvousReturnFuture: PromiseFuture<Any, Any>? = null

    /**
     * These four fields hold an authenticate request while the system permission dialog is open,
     * so that onRequestPermissionResult can replay it.
     */
    private var permissionCallbackContext: CallbackContext? = null
    private var permissionUsername: String? = null
    private var permissionPolicyId: String? = null
    private var permissionParams: JSONObject? = null

    var unlockTimer: CountDownTimer? = null

    private var _singleSessionPreScannedQR: String? = null // if prescanned QR code is to be used, place it here temporary....

    /**
     * Returns true when the action was handled; returns false for an unknown action and, together
     * with an ERROR result, for any action sent before initialization.
     */
    override fun execute(action: String, args: CordovaArgs, callbackContext: CallbackContext): Boolean {
        // The action is trimmed first, so names with stray whitespace still match.
        val correctedAction = action.trim()
        // Stored in the companion on every call so that DemoUIHandler, which has no plugin
        // reference, can reach the current activity.
        cordovaInterface = cordova
        if ("initSdk" == correctedAction) {
            // A repeated initSdk after success resolves OK at once and does not initialize again.
            if (!initialized) {
                // The JavaScript argument order starts with the server URI, while initSdk takes
                // the app id first; the values are reordered in the call below.
                val serverUri = args.getString(0)
                val appid = args.getString(1)
                val apitokenname = args.getString(2)
                val apitoken = args.getString(3)
                val realm = args.getString(4)
                initSdk(appid, apitokenname, apitoken, serverUri, realm, callbackContext)
            } else {
                callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
                return true
            }
            return true
        }
        // Gate for every action except initSdk.
        if (!initialized) {
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR, "SDK is not initialized"))
            return false
        }

        if ("updatePushToken" == correctedAction) {
            val token = args.getString(0)
            TransmitSDK.getInstance().setPushToken(token)
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
            return true
        }
        // a prescanned QR code is stored here and added to the next client context built by createCC
        if ("setPreScannedQRString" == correctedAction) {
            val preScannedQR = args.getString(0)
            _singleSessionPreScannedQR = preScannedQR
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
            return true
        }
        // returns the last reported error and clears it
        if ("getLastError" == correctedAction) {
            // A single error string is held in the companion for all callers, so a newer error
            // replaces an older unread one.
            val lastError = Companion.lastError
            // The error is read before the shared field is cleared, so each error is reported
            // once. An empty string means no error has been recorded since the last read.

            Companion.lastError = ""

            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK, lastError))
            return true
        }
        // Arguments: username, policy id, and optional params at index 2.
        if ("authenticate" == correctedAction) {
            val username = args.getString(0)
            val policyId = args.getString(1)
            var params = JSONObject()

            // A JSON null or absent third argument leaves params as an empty object.
            if (!args.isNull(2)) {
                params = args.getJSONObject(2)
            }

            // If a required permission is missing, hasPermissions stores this request and returns
            // false; authenticate then runs later from onRequestPermissionResult, or never if a
            // key permission is denied.
            if (hasPermissions(username, policyId, params, callbackContext))
                authenticate(username, policyId, params, callbackContext)

            return true
        }
        if ("bind" == correctedAction) {
            val username = args.getString(0)
            val params = args.getJSONObject(1)
            bind(username, params, callbackContext)
            return true
        }
        if ("isBoundForUser" == correctedAction) {
            val regUserId = args.getString(0)
            isBoundForUser(regUserId, callbackContext)
            return true
        }
        if ("getBoundUserIds" == correctedAction) {
            getBoundUserIds(callbackContext)
            return true
        }
        if ("invokePolicy" == correctedAction) {
            val policyId = args.getString(0)
            val params = args.getJSONObject(1)
            invokePolicy(policyId, params, callbackContext)
            return true
        }
        if ("logout" == correctedAction) {
            logout(callbackContext)
            return true
        }

        // Only positions 2 and 3 are read here, so the JavaScript side must send at least four
        // arguments.
        if ("rendezvousReturn" == correctedAction) {
            // JSONArray.get throws when the index is absent, so both positions must be present
            // even when one holds null.
            val ret = args.get(2)
            val err = args.get(3)
            rendezvousReturn(callbackContext, ret, err)
            return true
        }

        if ("startApprovalsSession" == correctedAction) {
            // second parameter is owner of a session i.e. registration user id for which we started a session...
            val regUserId = args.getString(1)
            // first is a parameter that is sent as push payload in browser based approvals (push notification)
            var push: JSONObject? = null
            // Any failure to read an object at index 0, such as null or a non-object value, leaves
            // push null.
            try {
                push = args.getJSONObject(0)
            } catch (ex: Exception) {
                // no push payload
            }

            startApprovalsSession(regUserId, push, callbackContext)
            return true
        }

        if ("configure" == correctedAction)
        {
            configure(callbackContext)
            return true
        }

        if ("removeViews" == correctedAction) {
            removeViews(callbackContext)
            return true
        }

        if ("createViews" == correctedAction) {
            createViews(callbackContext)
            return true
        }

        if ("clearDataForUser" == correctedAction) {
            val regUserId = args.getString(0)
            clearDataForUser(regUserId, callbackContext)
            return true
        }

        if ("clearAllData" == correctedAction) {
            clearAllData(callbackContext)
            return true
        }

        if ("version" == correctedAction) {
            version(callbackContext)
            return true
        }

        
        // Reports GPS permission and provider state as one of three strings.
        if("checkLocationStatus" == correctedAction) {
            checkLocationStatus(callbackContext)
            return true
        }

        // Cordova reports a false return to JavaScript as an invalid action.
        return false
    }

    /**
     * Below Android M this always returns false. From M up to P it returns true if the device
     * declares a fingerprint or a face feature. On Q and later it asks BiometricManager, so
     * enrolled biometrics are also needed: for example, a sensor with nothing enrolled yields
     * false.
     */
    fun checkForBiometrics(): Boolean {
        Log.d("Plugin", "checkForBiometrics started")

        var canAuthenticate = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val km = cordova.context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                val pm = cordova.context.packageManager
                if (!pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                    Log.w("Plugin", "checkForBiometrics, Fingerprint Sensor not supported")
                    if (!pm.hasSystemFeature(PackageManager.FEATURE_FACE)) {
                        Log.w("Plugin", "checkForBiometrics, FaceID Sensor not supported")
                    } else canAuthenticate = true
                } else canAuthenticate = true
            } else {
                // use BiometricManager
                val biometricManager = cordova.context.getSystemService(BiometricManager::class.java)!!
                if (biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                    Log.w("Plugin", "checkForBiometrics, biometrics not supported")
                    canAuthenticate = false
                } else canAuthenticate = true
            }

        }
        Log.d("Plugin", "checkForBiometrics ended, canAuthenticate=$canAuthenticate ")
        return canAuthenticate
    }

    /**
     * Walks the results in order, and the first denied CAMERA or READ_PHONE_STATE ends handling
     * with an error. A denied ACCESS_FINE_LOCATION, WIFI or network state permission does not stop
     * the stored authenticate request. For example, if every permission except location is
     * granted, authentication still proceeds.
     */
    override fun onRequestPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        var result: PluginResult

        for (i in permissions.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (Manifest.permission.CAMERA == permissions[i] || Manifest.permission.READ_PHONE_STATE == permissions[i]) {
                    // shouldShowRequestPermissionRationale is false after a permanent denial,
                    // which gives code -100; when it is true the user can be asked again, which
                    // gives code -101.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(cordova.activity, permissions[i])) {
                        val json = JSONObject()
                        val toastMessage = String.format("permission '%s' is denied", permissions[i])
                        json.put("message", toastMessage)
                        json.put("code", -100)
                        result = PluginResult(PluginResult.Status.ERROR, json)
                        permissionCallbackContext!!.sendPluginResult(result)
                    } else {

                        // denied for now, but the user can still be asked again
                        try {
                            val json = JSONObject()
                            val toastMessage = String.format("permission '%s' should be granted", permissions[i])
                            json.put("message", toastMessage)
                            json.put("code", -101)
                            result = PluginResult(PluginResult.Status.ERROR, json)
                            permissionCallbackContext!!.sendPluginResult(result)
                        } catch (e: JSONException) {
                            result = PluginResult(PluginResult.Status.JSON_EXCEPTION)
                            permissionCallbackContext!!.sendPluginResult(result)
                        }

                    }
                    // On this early return the stored request is not replayed and the stored
                    // fields keep their values.
                    return
                }
            }
        }

        // Replays the request saved by hasPermissions; the stored fields are cleared afterwards so
        // that a later permission result cannot replay it again.
        authenticate(permissionUsername!!, permissionPolicyId!!, permissionParams!!, permissionCallbackContext!!)
        permissionCallbackContext = null
        permissionPolicyId = null
        permissionParams = null
    }

    /**
     * Sends a request object with fields fn, args, reqid and noret to JavaScript through the
     * stored callback. It returns null when another reply is still pending, when noret is true
     * because no future is created, or when building the JSON fails. Otherwise it returns the
     * future that rendezvousReturn later completes.
     */
    internal fun rendezvousToCall(callname: String, args: JSONArray, noret: Boolean): PromiseFuture<Any, Any>? {
        if (_currentRendezvousReturnFuture != null)
            return null

        try {
            val request = JSONObject()
            request.put("fn", callname)
            request.put("args", args)
            request.put("reqid", 101)

            request.put("noret", noret)
            // A future is created only when a reply is expected, so fire-and-forget calls never
            // block later requests.
            if (!noret) {
                _currentRendezvousReturnFuture = PromiseFuture()
            }
            // Because keepCallback is not set, this callback delivers only this one result; the
            // next request goes through the context stored by the following rendezvousReturn.
            _currentRendezvousCallbackContext!!.sendPluginResult(PluginResult(PluginResult.Status.OK, request))
            return _currentRendezvousReturnFuture

        } catch (e: JSONException) {
            _currentRendezvousCallbackContext!!.sendPluginResult(PluginResult(PluginResult.Status.JSON_EXCEPTION, JSONObject()))
        }

        return null
    }

    /**
     * Stores the callback before checking for a pending future, so even an unsolicited call
     * re-arms the channel for the next rendezvousToCall.
     */
    private fun rendezvousReturn(callbackContext: CallbackContext, ret: Any, err: Any?) {
        _currentRendezvousCallbackContext = callbackContext
        if (_currentRendezvousReturnFuture == null)
            return

        // The future is cleared before it is completed, so a continuation that issues another
        // rendezvousToCall is not refused as busy.
        cordova.activity.runOnUiThread {
            val returnFuture = _currentRendezvousReturnFuture
            _currentRendezvousReturnFuture = null

            // A JavaScript null arrives as JSONObject.NULL rather than a Kotlin null, so both are
            // treated as "no error".
            if (err != null && err !== JSONObject.NULL) {
                returnFuture!!.reject(err)
            } else {
                returnFuture!!.complete(ret)
            }
        }
    }

    /**
     * Checks three permissions but requests all five in PERMISSIONS. The request is asynchronous,
     * so false means the answer arrives later in onRequestPermissionResult, which replays the
     * saved call.
     */
    private fun hasPermissions(username: String, policyId: String, params: JSONObject, callbackContext: CallbackContext): Boolean {
        if (cordova.hasPermission(Manifest.permission.READ_PHONE_STATE)
                && cordova.hasPermission(Manifest.permission.CAMERA)
                && cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true
        }

        permissionCallbackContext = callbackContext
        permissionUsername = username
        permissionPolicyId = policyId

        permissionParams = params

        // Request code 0 is passed, but onRequestPermissionResult does not look at the code.
        cordova.requestPermissions(this, 0, PERMISSIONS)

        return false
    }

    /**
     * SDK setup runs on the UI thread inside InitSdkRunnable, which also replies to
     * callbackContext.
     */
    private fun initSdk(appId: String, apiTokenName: String, apiToken: String, serverURI: String, realm: String, callbackContext: CallbackContext) {
        cordova.activity.runOnUiThread(InitSdkRunnable(this, serverURI, appId, apiTokenName, apiToken, realm, callbackContext))
    }

    /**
     * Builds the client context: it is extended with the data needed to present Android UI
     * and, if one was set, with the prescanned QR code, which is then cleared.
     **/
    internal fun createCC(cordova: CordovaInterface): MutableMap<String, Any?> {
        // Presentation data is added only on the first call after creation or after removeViews
        // cleared the map.
        if(clientContext[KEY_SCREEN] == null) {
            // create data for screen presentation i.e. client context
            DefaultUIHandlerHostingContext.modifyClientContextForPresentingActivity(clientContext, cordova.context.applicationContext as Application)
        }
        // The QR string is consumed here, so it reaches exactly one client context; a second call
        // with no new setPreScannedQRString carries the value already in the map.
        if(_singleSessionPreScannedQR !== null) {
            clientContext["singleSessionPreScannedQR"] = _singleSessionPreScannedQR!!
            _singleSessionPreScannedQR = null
        }
        return clientContext
    }


    /**
     * Like the wrappers below, this only posts work to the UI thread; the Runnable sends the
     * result.
     */
    private fun invokePolicy(policyId: String, params: JSONObject, callbackContext: CallbackContext) {
        cordova.activity.runOnUiThread(InvokePolicyRunnable(this, callbackContext, policyId, params))
    }

    private fun getBoundUserIds(callbackContext: CallbackContext) {
        cordova.activity.runOnUiThread(GetBoundUserIdsRunnable(callbackContext))
    }

    private fun isBoundForUser(username: String, callbackContext: CallbackContext) {
        cordova.activity.runOnUiThread(IsBoundForUserRunnable(username, callbackContext))
    }

    private fun bind(username: String, params: JSONObject, callbackContext: CallbackContext) {
        cordova.activity.runOnUiThread(BindRunnable(this, callbackContext, username, params))
    }

    private fun authenticate(username: String, policyId: String, params: JSONObject, callbackContext: CallbackContext) {
        cordova.activity.runOnUiThread(AuthenticateRunnable(this, callbackContext, username, policyId, params))
    }

    private fun logout(callbackContext: CallbackContext) {
        cordova.activity.runOnUiThread(LogoutRunnable(this, callbackContext))
    }

    private fun configure(callbackContext: CallbackContext)
    {
        cordova.activity.runOnUiThread (ConfigureRunnable(this, callbackContext))
    }

    private fun removeViews(callbackContext: CallbackContext) {
        // Clearing the whole map also drops any prescanned QR entry, so the next createCC rebuilds
        // presentation data from nothing. The progress dialog and its counters are reset as well.
        cordova.activity.runOnUiThread {
            if (clientContext[KEY_SCREEN] != null) {
                DefaultUIHandlerHostingContext.removeViews(clientContext)
                clientContext.clear()
            }
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
            stopActivityIndicator()
        }
    }

    /**
     * Unlike removeViews, this runs on the calling thread rather than being posted to the UI
     * thread.
     */
    private fun createViews(callbackContext: CallbackContext) {
        if (clientContext[KEY_SCREEN] == null) {
            // create data for screen presentation i.e. client context
            DefaultUIHandlerHostingContext.modifyClientContextForPresentingActivity(clientContext, cordova.context.applicationContext as Application)
        }

        callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK))
    }

    private fun startApprovalsSession(regUserId: String, push: JSONObject?, callbackContext: CallbackContext) {
        cordova.activity.runOnUiThread(
                ApprovalsSessionRunnable(this, callbackContext, push, regUserId))
    }

    private fun clearDataForUser(regUserId: String, callbackContext: CallbackContext) {
        cordova.activity.runOnUiThread(ClearDataForUserRunnable(regUserId, callbackContext))
    }

    private fun clearAllData(callbackContext: CallbackContext) {
        cordova.activity.runOnUiThread(ClearAllDataRunnable(callbackContext))
    }

    private fun version(callbackContext: CallbackContext) {
        cordova.activity.runOnUiThread(VersionRunnable(callbackContext))
    }

    /**
     * True when there is an active network that is connected or in the process of connecting.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = cordova.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    /**
     * All three outcomes are sent with OK status, so JavaScript must inspect the string. The
     * provider setting is a comma-separated list, tested by substring: for example, "network"
     * alone gives GPS_PERM_GRANTED, while an empty string gives GPS_DISABLED.
     */
    private fun checkLocationStatus(callbackContext: CallbackContext) {
        cordova.activity.runOnUiThread {
            if (ContextCompat.checkSelfPermission(cordova.activity,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK, "GPS_PERM_DENIED"))
            } else {
                val locationProviders: String = Settings.Secure.getString(cordova.activity
                        .contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
                if (!(locationProviders
                                .contains(LocationManager.GPS_PROVIDER) || locationProviders
                                .contains(LocationManager.NETWORK_PROVIDER))) {
                    callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK, "GPS_DISABLED"))
                } else {
                    callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK, "GPS_PERM_GRANTED"))
                }
            }
        }
    }

    /**
     * Both branches copy the code and data; only the message changes, and it is replaced when
     * there is no network. The code is the ordinal of the SDK error enum, so its number follows
     * the enum's declaration order.
     */
    internal fun sdkErrorToJson(error: AuthenticationError): JSONObject {
        val json = JSONObject()

        if (isNetworkAvailable()) {
            json.put("message", error.message)
            json.put("code", error.errorCode.ordinal)
            json.put("jsonData", error.data)
        } else {
            json.put("message", "No internet connection")
            json.put("code", error.errorCode.ordinal)
            json.put("jsonData", error.data)
        }

        return json
    }

    /**
     * Sends an ERROR result built from the SDK error; a JSON failure is reported as a
     * JSON_EXCEPTION status with no payload.
     */
    internal fun handleSDKError(error: AuthenticationError, callbackContext: CallbackContext) {
        try {
            val json = sdkErrorToJson(error)
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.ERROR, json))
        } catch (e: JSONException) {
            callbackContext.sendPluginResult(PluginResult(PluginResult.Status.JSON_EXCEPTION))
        }

    }

    /**
     * Also resets the shared count and process used by endActivityIndicator, so the next flow
     * starts its counting from zero.
     */
    private fun stopActivityIndicator() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
        count = 0
        process = ""
    }

    /**
     * SDK UI handler that answers some prompts automatically and supplies custom sessions for the
     * others.
     */
    inner class DemoUIHandler(cordova: CordovaInterface) : DefaultUIHandler(cordova.context.applicationContext) {
        /**
         * Completes at once with a confirmation input of -1, so no rejection dialog is shown.
         */
        override fun handlePolicyRejection(title: String?, text: String?, buttonText: String?, rejectionData: JSONObject?, actionContext: PolicyAction?, clientContext: Map<String, Any>?): PromiseFuture<ConfirmationInput, Void> {
            val confirmationInputResponse = PromiseFuture<ConfirmationInput, Void>()
            confirmationInputResponse.complete(ConfirmationInput.create(-1))
            return confirmationInputResponse
        }

        /**
         * Every redirect is answered with RedirectToPolicy, whatever the redirect type.
         */
        override fun handlePolicyRedirect(redirectType: RedirectType, policyId: String?, userId: String?, additionalParameters: JSONObject?, clientContext: Map<String, Any?>?): PromiseFuture<RedirectInput, Void> {
            val redirectInputResponse = PromiseFuture<RedirectInput, Void>()
            redirectInputResponse.complete(RedirectInput.create(RedirectResponseType.RedirectToPolicy))
            return redirectInputResponse
        }


        override fun createFingerprintAuthSession(title: String, username: String): UIAuthenticatorSession<FingerprintInput> {
            return CustomAuthFingerprintSession(title, username)
        }

        override fun getInformationResponse(title: String, text: String, continueText: String, actionContext: PolicyAction?, clientContext: Map<String, Any>?): PromiseFuture<ConfirmationInput, Void> {
            return CustomInformation(actionContext, clientContext, title, text, continueText)
        }

        override fun createOtpAuthSession(title: String, username: String, possibleTargets: List<OtpTarget>, autoExecedTarget: OtpTarget?): UIAuthenticatorSessionOtp {
            return CustomOtpSession(possibleTargets, autoExecedTarget)
        }

        /**
         * The approvals session receives the plugin instance, so it can reach the plugin's members
         * such as rendezvousToCall.
         */
        override fun createApprovalsSession(userId: String): UIApprovalsSession {
            return CustomApprovalSession(userId, this@TransmitSDK3CordovaPlugin)
        }

        override fun createScanQrSession(actionContext: PolicyAction?, clientContext: Map<String, Any>?): CustomQrSession {
            return CustomQrSession()
        }

        /**
         * Keeps at most one dialog: if one is already showing, nothing happens. The new dialog
         * shows loadingMessage and cannot be cancelled by the user.
         */
        override fun startActivityIndicator(actionContext: PolicyAction?, clientContext: Map<String, Any>?) {
            val activity = cordovaInterface?.activity

            if (progressDialog != null) {
                if (progressDialog!!.isShowing) {
                    return
                }
            }

            progressDialog = ProgressDialog.show(activity!!, null, loadingMessage, false, false)
        }

        /**
         * Counts end calls per flow through the shared count. With process ENROLLMENT, the first
         * call sets count to 1 and the second dismisses the dialog. With UNLOCK, the message
         * becomes "Authenticating ..." for calls that raise count from 0 to 3, and the fourth call
         * dismisses it. Any other process dismisses at once.
         */
        override fun endActivityIndicator(actionContext: PolicyAction?, clientContext: Map<String, Any>?) {
            if (process === "ENROLLMENT") {
                if (count == 1) {
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    count = 0
                    process = ""
                } else {
                    count = 1
                }
            } else if (process === "UNLOCK") {
                if (count == 3) {
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    count = 0
                    process = ""
                } else {
                    loadingMessage = "Authenticating ..."
                    progressDialog!!.setMessage(loadingMessage)
                    count++
                }

            } else {
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                }
                count = 0
                process = ""
            }
        }
    }

    /**
     * Static state shared by all plugin instances and the UI handler.
     */
    companion object {
        /**
         * Refreshed on every execute call and read by DemoUIHandler to find the activity for the
         * dialog.
         */
        var cordovaInterface: CordovaInterface? = null
        /**
         * Progress through the current flow's end-indicator calls; reset to 0 whenever the dialog
         * is dismissed.
         */
        private var count = 0

        /**
         * execute refuses every action except initSdk while this is false.
         */
        internal var initialized = false
        internal var initializing = false
        /* variable to display loading animation */
        var progressDialog: ProgressDialog? = null
        /**
         * Read and cleared by the getLastError action.
         */
        var lastError = ""
        /**
         * Selects the counting rule in endActivityIndicator; it is reset to an empty string when
         * the dialog is dismissed.
         */
        var process = ""
        /**
         * Message for the next progress dialog; the UNLOCK counting changes it to "Authenticating
         * ...".
         */
        var loadingMessage = "Please wait ..."

        /**
         * All five are requested together by hasPermissions, though only CAMERA and
         * READ_PHONE_STATE denials stop authentication.
         */
        private val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
    }
}
