package com.ts.sdk.ui.controlflow.promise.confirmation

import androidx.annotation.Keep

import com.ts.sdk.ui.uihandler.DefaultUIScreen
import com.ts.sdk.ui.uihandler.DefaultUIScreens
import com.ts.sdk.ui.uihandler.InformationViewModel

/**
 * Policy rejection screen: the information screen, with its single button, under the REJECTION
 * screen name.
 */
@Keep
open class TSRejectionFragment<VM: InformationViewModel> : TSInformationFragment<VM>() {
    override var screenName: DefaultUIScreen = DefaultUIScreens.REJECTION
}
