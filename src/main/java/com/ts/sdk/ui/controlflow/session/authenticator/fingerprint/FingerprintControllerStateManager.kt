/*
 * Holds the fingerprint prompt state that the SDK drives through FingerprintPromptController
 * calls, and reports each change to one registered callback so a UI can redraw from the public
 * fields. show, hide, setTitle and each accepted setPrompt update a field and then invoke the
 * callback with this instance. A consumer reads shouldShow and then calls resetShouldShow, so each
 * show or hide request is acted on once. Changes made before setChangedListener is called reach no
 * callback and stay only in the fields.
 */
package com.ts.sdk.ui.controlflow.session.authenticator.fingerprint

import com.ts.mobile.sdk.FingerprintPromptController
import com.ts.mobile.sdk.FingerprintPromptControllerListener

/**
 * An implementation of the [FingerprintPromptController] in which Android calls will manage the
 * display and text when appropriate
 */
@Suppress("TooManyFunctions")
public open class FingerprintControllerStateManager : FingerprintPromptController {

    //region Data
    public var isErrorMessage: Boolean = false
        private set
    /**
     * Used only by onCancel, which forwards a user cancel back to the SDK; a cancel before
     * setListener is dropped.
     */
    private var listener: FingerprintPromptControllerListener? = null
    public var message: String? = null
        private set
    public var shouldShow: Boolean? = null
        private set
    public var titleText: String? = null
        private set
    /**
     * Last non-error prompt that was applied, used by setPrompt to drop one repeat of it while an
     * error is displayed.
     */
    private var cachedPositiveMessage = ""
    //endregion

    //region Logic
    private var block: ((FingerprintControllerStateManager) -> Unit)? = null

    /**
     * Only one callback is kept, and a later call replaces it.
     */
    public fun setChangedListener(changedListener: (FingerprintControllerStateManager) -> Unit) {
        block = changedListener
    }

    public fun onCancel() {
        listener?.onCancel()
    }

    /**
     * Clears the pending request so later callbacks triggered by title or prompt changes do not
     * show or hide the dialog again.
     */
    public fun resetShouldShow() {
        shouldShow = null
    }

    private fun updateBlock() {
        block?.invoke(this)
    }
    //endregion

    //region FingerprintPromptController overrides
    override fun show() {
        shouldShow = true
        updateBlock()
    }

    override fun hide() {
        shouldShow = false
        updateBlock()
    }

    override fun setTitle(title: String) {
        titleText = title
        updateBlock()
    }

    /**
     * Example: "A" is applied, then error "E" is applied, then "A" again is dropped and the cache
     * is cleared, so a further "A" is applied and the error look goes away.
     */
    override fun setPrompt(prompt: String, isError: Boolean) {
        if (isError) {
            message = prompt
            isErrorMessage = true
            updateBlock()
        } else {
            // While an error shows, only a repeat of the last positive prompt is dropped (once).
            if (!isErrorMessage || cachedPositiveMessage != prompt) {
                cachedPositiveMessage = prompt
                message = prompt
                // isError is false on this branch, so this ends the error state.
                isErrorMessage = isError
                updateBlock()
            } else {
                // Clearing the cache lets the next identical prompt through.
                cachedPositiveMessage = ""
            }
        }
    }

    override fun setListener(listener: FingerprintPromptControllerListener) {
        this.listener = listener
    }

    override fun shouldReportOsLockAsSpecificError(): Boolean {
        return true
    }
    //endregion
}
