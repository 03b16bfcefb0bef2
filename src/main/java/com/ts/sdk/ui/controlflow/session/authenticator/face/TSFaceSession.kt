/*
 * Pairs a face fragment with a face view model for a multi-input camera authenticator session.
 * Callers may pass other classes; the defaults are the AUTHENTICATOR_FACE screen's fragment class
 * and TSFaceViewModel.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.face

import androidx.fragment.app.Fragment

import com.ts.mobile.sdk.CameraAcquisitionStepDescription
import com.ts.mobile.sdk.CameraInputResponse
import com.ts.sdk.ui.base.mvvm.TSMultiAuthenticatorSession
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.MultiInputAuthenticatorBaseViewModel

class TSFaceSession(
    fragmentClass: Class<out Fragment> = DefaultUIScreens.AUTHENTICATOR_FACE.defaultClass,
    viewModelClass: Class<out MultiInputAuthenticatorBaseViewModel<CameraInputResponse, CameraAcquisitionStepDescription>> = TSFaceViewModel::class.java
): TSMultiAuthenticatorSession<CameraInputResponse, CameraAcquisitionStepDescription>(fragmentClass, viewModelClass)
