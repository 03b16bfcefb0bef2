package com.ts.sdk.ui.controlflow.session.authenticator.generic

/**
 * Interface for view models that provide some basic authenticator UI.
 */
interface IShowTextViewModel {
    /**
     * Returns a text.
     */
    val shownText: String

    /**
     * Provide when custom Text showed to a user
     * This method will cause the session to complete.
     */
    fun provideShowTextComplete()
}
