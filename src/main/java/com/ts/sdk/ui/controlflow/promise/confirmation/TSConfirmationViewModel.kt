/*
 * Supplies the confirmation and information screens with texts from the promise and turns button
 * presses into ConfirmationInput results. Only a CONFIRMATION promise tells the choices apart, 0
 * for positive and 1 for negative; any other type completes with -1 either way.
 */
package com.ts.sdk.ui.controlflow.promise.confirmation

import com.ts.mobile.sdk.ActionEscapeOption
import com.ts.mobile.sdk.ConfirmationInput
import com.ts.sdk.ui.base.mvvm.TSViewModelWithEscapeOptions
import com.ts.sdk.ui.uihandler.ConfirmationViewModel
import com.ts.sdk.ui.uihandler.InformationViewModel
import org.json.JSONObject

open class TSConfirmationViewModel<Session : TSConfirmationPromise> : TSViewModelWithEscapeOptions<Session>(), InformationViewModel, ConfirmationViewModel {

    override val completeCta: String
        get() = session.positive
    /**
     * Empty unless the promise was built with a negative label.
     */
    override val rejectCta: String
        get() = session.negative

    override fun onStart() {
        super.onStart()

        // Set data to bindings
        titleMutableObserver.setUpdateValue(session.title)
        introductionsMutableObserver.setUpdateValue(session.message)
    }

    override fun provideComplete() {
        session.complete(ConfirmationInput.create(if (session.type == ConfirmationType.CONFIRMATION) 0 else -1))
    }

    override fun provideReject() {
        session.complete(ConfirmationInput.create(if (session.type == ConfirmationType.CONFIRMATION) 1 else -1))
    }

    override fun provideCancel() {
        // Cancelling counts as a rejection, giving 1 on a confirmation and -1 on every other type.
        provideReject()
    }

    override fun provideEscapeOption(opt: ActionEscapeOption) {
        // The escape request carries the chosen option with an empty JSON object as its payload.
        session.complete(ConfirmationInput.createEscapeRequest(opt, JSONObject()))
    }
}
