/*
 * Handles the SMS retriever broadcast. On success it starts the consent activity from
 * providedFragment and calls successListener with the broadcast intent. On timeout it calls
 * failureListener with "timeout"; on another status or a different action it passes "unknown".
 * Listeners and fragment must be set before the broadcast arrives, and any left null is skipped.
 */
package com.ts.sdk.ui.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import timber.log.Timber

class SMSBroadcastReceiver : BroadcastReceiver() {

    var successListener: ((Intent?) -> Unit)? = null
    var failureListener: ((String) -> Unit)? = null
    /**
     * This fragment launches the consent screen and receives its result under SMS_CONSENT_REQUEST.
     * If it is null, no screen opens but successListener still runs.
     */
    var providedFragment: Fragment? = null

    override fun onReceive(context: Context?, intent: Intent?) {

        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val bundle = intent.extras
            Timber.i("onReceive: extras: $bundle")
            val status = bundle?.get(SmsRetriever.EXTRA_STATUS) as Status

            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get the consent intent
                    val consentIntent = bundle.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                    // Start activity to show consent dialog to user
                    providedFragment?.startActivityForResult(consentIntent, SMS_CONSENT_REQUEST)
                    Timber.i("onReceive: consent sent")
                    successListener?.invoke(intent)
                }
                CommonStatusCodes.TIMEOUT -> {
                    // Waiting for SMS timed out
                    failureListener?.invoke("timeout")
                }
                else -> {
                    Timber.w("onReceive: unknown status ode: ${status.statusCode} with message ${status.statusMessage}")
                    failureListener?.invoke("unknown")
                }
            }
        }
        else {
            Timber.w("onReceive: unknown intent: $intent")
            failureListener?.invoke("unknown")
        }

    }

    companion object {
        /**
         * Request code passed with the consent intent.
         */
        const val SMS_CONSENT_REQUEST = 5320
    }
}
