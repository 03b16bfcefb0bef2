/*
 * Calls for adding a journey action session and for removing it.
 */
package com.ts.sdk.ui.base.mvvm

interface TSSessionRouter {
    fun addWithSession(session: TSJourneyAction)
    fun removeWithSession(session: TSJourneyAction)
}
