package com.ts.sdk.ui.uihandler

import android.content.Intent

/**
 * Provides ability to provide modified intent for activity creation if default [Intent]
 * wasn't enough.
 */
interface DefaultUIHandlerActivityCreationListener {

    /**
     * This intent shall start an activity that implements [DefaultUIHandlerFragmentTransactionListener].
     * @return intent for activity creation.
     */
    fun requestActivityCreationIntent(): Intent
}
