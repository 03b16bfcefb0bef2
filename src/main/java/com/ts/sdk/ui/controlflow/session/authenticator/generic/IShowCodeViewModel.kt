package com.ts.sdk.ui.controlflow.session.authenticator.generic

/**
 * Interface for view models that provide some basic authenticator UI.
 */
interface IShowCodeViewModel {
    /**
     * Returns a code.
     */
    val code: String?
}
