package com.ts.sdk.ui.uihandler

/**
 * Displayed to the end-user e.g. prior initiating a registration request. Can be configured to provide an opportunity
 * for the end-user to interact (e.g. continue on to user registration) or it can be a view only.
 */
interface InformationViewModel : ViewModelWithEscapeOptions {
    /**
     * Provides complete item/cta label for user feedback.
     */
    val completeCta: String

    /**
     * Provides acceptance case feedback
     */
    fun provideComplete()
}
