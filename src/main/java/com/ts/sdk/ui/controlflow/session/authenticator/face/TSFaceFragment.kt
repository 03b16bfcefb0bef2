/*
 * Drives the face camera screen: a FaceCameraInputView sends each collected CameraInputResponse to
 * the view model's provideInput, and hints and errors appear in a floating toast and the toolbar.
 * When the step observer delivers a challenge, the camera gets its acquisition challenges. It
 * starts sampling at once if camera permission is held, or later from onRequestPermissionsResult
 * once the user grants it. A layout listener recomputes the camera's live rect and the hint
 * position on every layout pass. Error-retry values from the view model replace the toolbar's
 * negative text.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.face

import android.Manifest
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.Observer

import com.ts.mobile.sdk.CameraAcquisitionStepDescription
import com.ts.mobile.sdk.CameraInputResponse
import com.ts.mobile.sdk.control.BaseCameraInputView
import com.ts.mobile.sdk.control.FaceCameraInputView
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorFragment
import com.ts.sdk.ui.base.mvvm.observe
import com.ts.sdk.ui.base.utils.requestPermission
import com.ts.sdk.ui.base.utils.requestPermissionResult
import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.MultiInputAuthenticatorBaseViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticationError
import com.ts.sdk.ui.uihandler.TSDStep
import com.ts.sdk.ui.views.FloatingToastView

import timber.log.Timber

class TSFaceFragment<VM : MultiInputAuthenticatorBaseViewModel<CameraInputResponse, CameraAcquisitionStepDescription>> : TSAuthenticatorFragment<VM>() {

    override var screenName: DefaultUIScreen = DefaultUIScreens.AUTHENTICATOR_FACE
    override fun provideLayoutView(): Int? = R.layout.ts_authenticator_face
    /**
     * Assigned in onViewCreated before the observers are registered, because the step observer and
     * onRequestPermissionsResult both read it, and an observer can fire as soon as it is added.
     */
    protected lateinit var ivFaceCamera: FaceCameraInputView
    protected lateinit var ftvHint: FloatingToastView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ftvHint = view.findViewById(R.id.ts_session_ftv_face)
        ftvHint.applyStyleBundle(styleBundle = styleBundle)

        val faceCameraView = view.findViewById<FaceCameraInputView>(R.id.ts_session_iv_camera)
        faceCameraView.setListener(object : BaseCameraInputView.Listener {
            override fun onResponseCollected(response: CameraInputResponse) {
                viewModel.provideInput(response)
            }

            // Each hint replaces the text set before it, so after the loop the toast shows the
            // last hint of the list; an empty list leaves the text as it was.
            override fun onHintsChanged(hints: List<String>) {
                hints.forEach { hint ->
                    ftvHint.setText(hint)
                }
            }

            // A null message leaves the toolbar unchanged.
            override fun onResponseCollectionError(error: Throwable) {
                error.message?.let { toolbarIntro.setNegativeText(it) }
            }

        })
        // Lay the live rect out on an 11-unit grid and center the hint in the space below it
        faceCameraView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                val width = right - left
                val height = bottom - top
                val viewConfigurationLeft = 2
                val viewConfigurationTop = 2
                val viewConfigurationRight = 7
                val viewConfigurationBottom = 7

                // hintY is the live rect's bottom edge at grid unit 9. With height 2200 (unit
                // 200), hintY is 1800 and the top margin is 1800 + 200 minus half the hint's
                // measured height, which centers the hint between the rect and the view bottom.
                // Integer division drops the remainder, so height 1000 gives unit 90 and hintY
                // 810.
                val hintY: Int = viewConfigurationBottom * (height / 11) + viewConfigurationTop * (height / 11)
                (ftvHint.layoutParams as? RelativeLayout.LayoutParams)?.let {
                    it.topMargin = hintY + ((height - hintY)/2) - ftvHint.measuredHeight /2
                }

                // These locals shadow the listener parameters. Right and bottom add the size to
                // the origin, so the rect spans grid units 2 through 9 on each axis; width 1100,
                // for example, gives left 200 and right 900.
                val left: Int = viewConfigurationLeft * (width / 11)
                val top: Int = viewConfigurationTop * (height / 11)
                val right: Int = viewConfigurationRight * (width / 11) + left
                val bottom: Int = viewConfigurationBottom * (height / 11) + top
                faceCameraView.setLiveRect(
                    Rect(
                        left, top, right,
                        bottom
                    )
                )
            }
        })

        ivFaceCamera = faceCameraView

        observe(viewModel.errorRetryObserver, Observer<TSDAuthenticationError> {
            toolbarIntro.setNegativeText(it.introductions)
        })

        observe(viewModel.stepObserver, Observer<TSDStep<CameraAcquisitionStepDescription>> { challenge ->
            Timber.d("onViewCreated() challenge received")
            challenge?.let {
                Timber.d("onViewCreated() challenge received and start sampling")
                ivFaceCamera.apply {
                    Timber.d("onViewCreated() apply challenge and start sampling")
                    setAcquisitionChallenges(it.description.acquisitionChallenges)
                    // If requestPermission returns false, sampling waits for
                    // onRequestPermissionsResult, but indicators and acquisition are enabled
                    // either way.
                    if (this@TSFaceFragment.requestPermission(Manifest.permission.CAMERA))
                        startSampling()
                    setShowIndicators(true)
                    setAcquisitionEnabled(true)
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Sampling starts only when requestPermissionResult reports a grant; a denial leaves the
        // camera not sampling.
        if(requestPermissionResult(
                requestCode,
                grantResults,
                R.string.ts_authenticator_voice_request_audio_permission
            )
        ) {
            Timber.i("Camera permission granted")
            ivFaceCamera.startSampling()
        }
    }

    // Always ask for a rationale to be shown before requesting a permission
    override fun shouldShowRequestPermissionRationale(permission: String): Boolean = true
}
