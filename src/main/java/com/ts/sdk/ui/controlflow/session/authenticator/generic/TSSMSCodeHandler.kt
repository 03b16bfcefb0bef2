package com.ts.sdk.ui.controlflow.session.authenticator.generic

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.ts.mobile.sdk.OtpFormat
import com.ts.mobile.sdk.OtpFormatNumeric
import com.ts.sdk.ui.base.SMSBroadcastReceiver
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.utils.extractOtpCode
import com.ts.sdk.ui.base.utils.getRunningActivity

import timber.log.Timber

/**
 * An extension for fragments that receive SMS messages and extract OTP codes
 * @param fragment an already implemented [TSFragment]
 */
class TSSMSCodeHandler<F, VM>(
    val fragment: F
):  LifecycleObserver
        where F: Fragment, F: TSFragment<VM>,
              VM: TSViewModel<*>, VM: ISMSCodeViewModel {

    // Read through the fragment on each access, so it depends on the fragment's viewModel being
    // assigned first.
    val viewModel
        get() = fragment.viewModel

    private var smsReceiver: SMSBroadcastReceiver? = null
    private var lifecycle: Lifecycle? = null

    /**
     * Please call this function in your onActivityResult function
     */
    @Suppress("DEPRECATION")
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, format: OtpFormat?) {
        Timber.i("onActivityResult: called with rc ${requestCode} and data $data")
        if (requestCode == SMSBroadcastReceiver.SMS_CONSENT_REQUEST && resultCode == Activity.RESULT_OK) {
            // A null intent or a missing message extra delivers nothing to the view model.
            data?.let { intent ->
                val extracted: String? =
                    intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)?.let { message ->
                        viewModel.onNewSms(message)
                        // The full message goes to onNewSms before extraction; otpLength is set
                        // only for numeric formats and is null for any other format.
                        extractOtpCode(
                            input = message,
                            otpLength = (format as? OtpFormatNumeric)?.otpLength
                        )
                    }
                // onNewSmsOtpCode runs only when a code was extracted.
                extracted?.let {
                    viewModel.onNewSmsOtpCode(it)
                }
            }
        }
    }

    /**
     * Bind this handler to a running lifecycle
     * */

    fun withLifecycle(lifecycle: Lifecycle) {
        // After this, register and unregister run on each ON_RESUME and ON_PAUSE of this
        // lifecycle.
        lifecycle.addObserver(this)
        this.lifecycle = lifecycle
    }

    /**
     * Called on ON_RESUME: registers the SMS receiver and starts the [SmsRetriever] user consent flow
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun register() {
        val activity = fragment.activity
            ?: getRunningActivity() as FragmentActivity? // fallback when the fragment has no activity
        if (activity != null ) {
            // A new receiver is created on every resume and kept in smsReceiver so the matching pause
            // can unregister it.
            val smsReceiver = SMSBroadcastReceiver().apply {
                providedFragment = fragment
                failureListener = {
                    Timber.w("register: failed with $it")
                }
            }
            val intentFilter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
            // Only a sender holding Play services' SEND permission can deliver the consent intent.
            activity.registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
            this.smsReceiver = smsReceiver

            val client = SmsRetriever.getClient(activity)
            // Passing null as the sender accepts a consent message from any sender.
            val task = client.startSmsUserConsent(null)

            task
                .addOnSuccessListener { Timber.i("register: success!") }

            task
                .addOnFailureListener { exception ->
                Timber.e(exception, "register#startSmsUserConsent failed! reason: ${exception.message}")
            }
        } else {
            // No receiver is stored here, so the next unregister has nothing to remove.
            Timber.e("register() activity is null but resumed?")
        }
    }

    /**
     * Called on ON_PAUSE: unregisters the SMS receiver
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun unregister() {
        val activity = fragment.activity ?: getRunningActivity() // fallback when the fragment has no activity
        unregister( activity )
    }

    // Does nothing when no receiver is stored or no activity is given; smsReceiver is cleared only
    // after a successful unregister, and exceptions are logged, not thrown.
    fun unregister(currentActivity: Activity?) {
        try {
            val smsReceiver = this.smsReceiver
            if (smsReceiver != null && currentActivity != null) {

                currentActivity.unregisterReceiver(smsReceiver)
                this.smsReceiver = null
                Timber.d("unregister: called")
            }
        } catch (exception: Exception) {
            Timber.e(exception, "unregister: failed. error: ${exception.message}")
        }
    }
}
