/*
 * Shows the back camera preview through CameraX with an image analyzer attached, and lays buttons
 * for detected BLE beacons over it. setListener stores the lifecycle owner and listener and starts
 * one beacon detector for the whole process. startScan binds the preview and analysis use cases
 * once the camera provider future completes, then registers this view with the detector and
 * rebuilds the beacon buttons. cancelScan undoes this. Buttons are ordered by rank from a JSON
 * whitelist, and tapping one stops scanning and passes that beacon's QR string to the listener.
 * setListener must run before startScan, and applyStyleBundle must run before buttons are built.
 */
package com.ts.sdk.ui.views

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.google.common.util.concurrent.ListenableFuture
import com.ts.mobile.sdk.control.BleQrBeaconDetector
import com.ts.sdk.ui.R
import com.ts.sdk.ui.uihandler.DefaultUIHandlerHostingContext
import com.ts.sdk.ui.uihandler.formatString
import com.ts.sdk.ui.views.styles.StyleBundle
import com.ts.sdk.ui.views.styles.TSBrandingApplierWithStyle
import com.ts.sdk.ui.views.styles.UIStyleAttributes
import com.ts.sdk.ui.views.styles.applyStyleToButtons

import java.util.concurrent.Executor

import org.json.JSONObject

import timber.log.Timber

/**
 * Shows QR Code Camera preview and scans for QR Codes.
 *
 * @see StyleBundle
 */
class QrScannerView: FrameLayout, BleQrBeaconDetector.Listener, TSBrandingApplierWithStyle {
    /**
     * Set in setListener; any error or button tap before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var listener: Listener
    /**
     * Lifecycle the camera use cases are bound to, so CameraX stops them when it ends.
     */
    internal lateinit var lifecycle: LifecycleOwner
    /**
     * Preview use case of the current bind; null when not scanning, and isBound() reports false
     * while it is null.
     */
    internal var preview: Preview? = null
    /**
     * Set only after bindToLifecycle succeeds and cleared first in cancelScan; isBound() also
     * checks the provider's own state.
     */
    internal var isBound: Boolean = false
    /**
     * Must be set before reloadQrBeaconButtons styles its buttons.
     */
    override lateinit var styleBundle: StyleBundle
    /**
     * Filled from a localized string resource whenever a style bundle is applied.
     */
    internal var defaultHint: String = ""
    /**
     * Requested at construction; get() in cancelScan and isBound() blocks until the provider is
     * ready.
     */
    internal val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> = ProcessCameraProvider.getInstance(context)
    /**
     * Main-thread executor that runs the analyzer callbacks and the deferred camera setup.
     */
    internal val executorService: Executor = ContextCompat.getMainExecutor(context)
    /**
     * A single analysis use case reused across scans; its analyzer is attached on each bind and
     * cleared on cancel.
     */
    internal val imageAnalysis: ImageAnalysis = ImageAnalysis.Builder().build()
    // The camera preview fills this view; beacon buttons are laid over it.
    private val previewView = PreviewView(context).also { addView(it) }

    /**
     * State held here is shared by every QrScannerView in the process.
     */
    companion object {
        /**
         * Non-null only after a Bluetooth adapter was found and start() was called.
         */
        private var bleQrDetector: BleQrBeaconDetector? = null
        /**
         * Captured on the first successful initialization; later calls return early, so a
         * different source passed later is ignored.
         */
        private var defaultWhitelistSource: QrCameraInputViewBleBeaconWhitelistSource? = null
        /**
         * Enables BLE-Beacon based QR-Code detection. By default the whitelist is loaded / saved from the applications shared preferences.
         * Returns true if detection is already running or could be started.
         */
        @JvmOverloads
        fun initializeBleQrBeaconSupportWithDefaultWhitelistSource(context: Context, wlSource: QrCameraInputViewBleBeaconWhitelistSource = object: QrCameraInputViewBleBeaconWhitelistSource {
            // The same constant serves as both the preference file name and the key inside it.
            fun getPref() = context.getSharedPreferences(DefaultUIHandlerHostingContext.KEY_BLE_DEVICE_WHITELIST, Context.MODE_PRIVATE)
            override fun readCameraInputViewWhiteList(sender: QrScannerView): JSONObject {
                // A missing entry yields an empty object, so no beacon has a rank and no button is
                // shown.
                return JSONObject(getPref().getString(DefaultUIHandlerHostingContext.KEY_BLE_DEVICE_WHITELIST, "{}")!!)
            }
            override fun updateWhiteList(sender: QrScannerView, wlToWrite: JSONObject) {
                getPref().edit().putString(DefaultUIHandlerHostingContext.KEY_BLE_DEVICE_WHITELIST, wlToWrite.toString()).apply()
            }
        }
        ): Boolean {
            // Keeps the first detector and whitelist source.
            bleQrDetector?.let {
                return true
            }
            // Without a Bluetooth adapter nothing is stored and false is returned, so a later call
            // tries again.
            BluetoothAdapter.getDefaultAdapter()?.let {
                defaultWhitelistSource = wlSource
                bleQrDetector = BleQrBeaconDetector(context, it)
                bleQrDetector?.start()
                return true
            }
            return false
        }
    }

    interface QrCameraInputViewBleBeaconWhitelistSource {
        /**
         * Load the whitelist mapping beacon device ids to their rank.
         * Only beacons with a non-zero rank get a button.
         */
        fun readCameraInputViewWhiteList(sender: QrScannerView): JSONObject
        /**
         * Stores the given whitelist.
         */
        fun updateWhiteList(sender: QrScannerView, wlToWrite: JSONObject)
    }
    /**
     * Implement this Listener to react to device actions
     */
    interface Listener {
        /**
         * Called when the user selects the scanned qr-code
         * @param response string the qr-code holds that was selected.
         */
        fun onAcquisitionComplete(view: QrScannerView, response: String)
        /**
         * An error occurred. You can show the error message here or just ignore it.
         * @param error throwable for the occured exception
         */
        fun onAcquisitionError(view: QrScannerView, error: Throwable)
        /**
         * The hint below the camera view was updated. Provides a new hint (qr code found)
         */
        fun onNewHint(view: QrScannerView, hint: String?)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Runs the interface's default styling, then derives the default hint in the bundle's UI
     * context.
     */
    override fun applyStyleBundle(styleBundle: StyleBundle, optionalTags: List<String>?) {
        super<TSBrandingApplierWithStyle>.applyStyleBundle(styleBundle, optionalTags)
        defaultHint = context.formatString(styleBundle.uiContext, R.string.ts_session_scan_qr_hint)
    }

    /**
     * Must precede startScan and cancelScan. Each call tries BLE initialization, which does
     * nothing after the first success.
     */
    fun setListener(lc: LifecycleOwner, listener: Listener) {
        lifecycle = lc
        this.listener = listener
        initializeBleQrBeaconSupportWithDefaultWhitelistSource(context)
    }

    fun startScan() {
        val cameraBlock: ((camera: ProcessCameraProvider) -> Unit) = { camera ->
            @Suppress("TooGenericExceptionCaught")
            try {
                // When already bound to a live lifecycle nothing is rebound. A destroyed lifecycle
                // or any unbound use case leads to a fresh bind.
                if (isBound() && lifecycle.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                    Timber.i("startScan: Already bound")
                } else {
                    bleQrDetector?.let {
                        // Registered once per bind and removed in cancelScan, so detector callbacks
                        // only rebuild buttons while scanning.
                        it.removeListener(this)
                        it.addListener(this)
                        reloadQrBeaconButtons()
                    }
                    // Uses the size measured at the time of the call, which is zero before the
                    // view has been measured.
                    preview = Preview.Builder().apply {
                        this.setTargetResolution(Size(measuredWidth, measuredHeight))
                        // display is null while the view is detached, and the rotation is then
                        // left at its default.
                        display?.rotation?.let {
                            this.setTargetRotation(it)
                        }
                    }.build()
                    preview?.setSurfaceProvider(previewView.surfaceProvider)

                    imageAnalysis.setAnalyzer(executorService, QrCodeAnalyzer(this))
                    // Exceptions from binding reach the catch below and are passed to the listener
                    // instead of propagating.
                    camera.bindToLifecycle(lifecycle, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis)
                    this.isBound = true
                }
            } catch (e: Throwable) {
                Timber.e(e, "startScan: failed with ${e.message}")
                listener.onAcquisitionError(this, e)
            }
        }
        // A ready provider is used at once; otherwise the block is queued on the main executor
        // rather than blocking this thread in get().
        cameraProviderFuture.takeIf { it.isDone }?.get()?.also(cameraBlock) ?: let {
            // Runs the same block later on the main executor. get() does not block here because
            // the future has completed.
            cameraProviderFuture.addListener(Runnable { cameraBlock(cameraProviderFuture.get()) }, executorService)
        }
    }

    /**
     * Blocks on the provider future. It clears the flag, unbinds both use cases, detaches the
     * analyzer and leaves the detector. The buttons are then rebuilt from the detector's current
     * beacons, so they stay visible.
     */
    fun cancelScan() {
        val camera = cameraProviderFuture.get()
        if (isBound()) {
            isBound = false
            preview?.let {
                camera.unbind(it)
                preview = null
            }
            camera.unbind(imageAnalysis)
            imageAnalysis.clearAnalyzer()
            bleQrDetector?.let {
                it.removeListener(this)
                reloadQrBeaconButtons()
            }
        }
        else {
            // The camera may have been unbound with its lifecycle; the detector still holds this view.
            bleQrDetector?.removeListener(this)
            Timber.i("cancelScan: stopped. image isn't bound")
        }
    }

    /**
     * True only when the flag is set and the provider reports both use cases bound. For example,
     * if the lifecycle was destroyed and CameraX unbound them, this is false even though the flag
     * is still true.
     */
    fun isBound(): Boolean {
        val camera = cameraProviderFuture.get()
        val boundToPreview = preview?.let { camera.isBound(it) } ?: false
        return this.isBound && camera.isBound(imageAnalysis) && boundToPreview
    }

    /**
     * Button container, created on the first reload with beacons and reused afterwards.
     */
    internal var bleView: LinearLayout? = null
    @SuppressLint("MissingPermission")
    private fun reloadQrBeaconButtons() {
        bleQrDetector?.let { detector->
            defaultWhitelistSource?.let { wlSource ->
                wlSource.readCameraInputViewWhiteList(this)?.let { wl ->
                    detector.detectedBeacons.toList().run {
                        // Buttons from an earlier reload are not removed in this case.
                        if (isEmpty()) {
                            Timber.d("reloadQrBeaconButtons: no detected Beacons found")
                        }
                        else {
                            // highest whitelist rank first
                            val sortedBeacons = sortedWith { i1, i2 ->
                                return@sortedWith (wl.optLong(i2.beaconDeviceId, 0) - wl.optLong(i1.beaconDeviceId, 0)).toInt()
                            }
                            (bleView ?: LinearLayout(context).apply {
                                // Full width and content height. It is added after the preview, so
                                // it draws on top of it.
                                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                                orientation = LinearLayout.VERTICAL
                                this@QrScannerView.addView(this)
                                bleView = this
                            }).apply {
                                // Cleared on every reload so buttons are not duplicated.
                                removeAllViews()
                                val buttons = ArrayList<Button>()
                                for (info in sortedBeacons) {
                                    // beacons missing from the whitelist are sorted last
                                    if (wl.optLong(info.beaconDeviceId, 0) == 0L) {
                                        // The list is sorted by descending rank, so every beacon
                                        // after the first rank of 0 also has a rank of 0 or less.
                                        // With ranks C=7, A=3 and B missing, the order is C, A, B
                                        // and only C and A get buttons.
                                        break
                                    }
                                    Button(context).apply {
                                        text = info.origin
                                        Timber.d("reloadQrBeaconButtons: found qr named ${info.origin} with qr ${info.qrCode}")
                                    }.also { btn->

                                        btn.setOnClickListener(object: View.OnClickListener {
                                            override fun onClick(view: View?) {
                                                // Stops the camera and leaves the detector before
                                                // the listener receives the result.
                                                cancelScan()
                                                val qrForButton = info.qrCode
                                                listener.onAcquisitionComplete(this@QrScannerView, qrForButton)
                                            }

                                        })
                                        addView(btn)
                                        buttons.add(btn)
                                    }
                                }
                                // Styles all new buttons in one call with attributes taken from
                                // the current style bundle.
                                styleBundle.uiContext.applyStyleToButtons(UIStyleAttributes(styleBundle), buttons)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the detector only while this view is registered, which is between a bind in
     * startScan and cancelScan.
     */
    override fun onDetectedQrsChanged(detector: BleQrBeaconDetector?) {
        reloadQrBeaconButtons()
    }
}
