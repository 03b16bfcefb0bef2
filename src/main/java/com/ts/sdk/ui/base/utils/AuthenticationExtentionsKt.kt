/*
 * Turns authentication objects into display models for the default UI: sessions, authenticator
 * cards, error screens and recovery labels. It picks string and drawable resources from the
 * authenticator type, the session mode and the policy action parsed from the action context. Most
 * text is resolved through the view model's formatString, and a few strings come from the app
 * context directly. Error screens are built by parseError or parseErrorRetryRecoveryOrNull, which
 * both rely on parseErrorMetadata and on the AuthenticationError helpers near the end that read
 * the error's additional_data JSON. The remaining helpers cover QR decoding, OTP extraction,
 * clipboard text, device location and choosing a cancel action.
 */
@file:JvmName("AuthenticationExtentionsKt")

package com.ts.sdk.ui.base.utils

import android.content.ClipboardManager
import android.content.Context
import android.location.Geocoder

import com.ts.common.internal.core.encryption.pre18.Base64
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationErrorCode
import com.ts.mobile.sdk.AuthenticationErrorProperty
import com.ts.mobile.sdk.AuthenticationErrorPropertySymbol
import com.ts.mobile.sdk.AuthenticationErrorRecovery
import com.ts.mobile.sdk.AuthenticationOption
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorSessionMode
import com.ts.mobile.sdk.AuthenticatorType
import com.ts.mobile.sdk.ConfigurableAuthenticator
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.DeviceInfo
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.OtpChannel
import com.ts.mobile.sdk.OtpTarget
import com.ts.mobile.sdk.QrCodeFormat
import com.ts.mobile.sdk.SDKConnectionSettings
import com.ts.mobile.sdk.UIAuthenticatorSession
import com.ts.mobile.sdk.UIContext
import com.ts.sdk.ui.R
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorSession
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorViewModel
import com.ts.sdk.ui.base.mvvm.TSFragment
import com.ts.sdk.ui.base.mvvm.TSViewModel
import com.ts.sdk.ui.base.mvvm.app
import com.ts.sdk.ui.uihandler.AuthenticatorBaseViewModel
import com.ts.sdk.ui.uihandler.DefaultUIHandlerUnsupportedException
import com.ts.sdk.ui.uihandler.ScanQRViewModel
import com.ts.sdk.ui.uihandler.SelectAuthenticatorViewModel
import com.ts.sdk.ui.uihandler.TSDAuthenticationError
import com.ts.sdk.ui.uihandler.TSDAuthenticationErrorRecovery
import com.ts.sdk.ui.uihandler.TSDAuthenticator
import com.ts.sdk.ui.uihandler.TSDAuthenticatorSession
import com.ts.sdk.ui.uihandler.TSDItemExpanded
import com.ts.sdk.ui.uihandler.TSDPolicyAction
import com.ts.sdk.ui.uihandler.TSDSession
import com.ts.sdk.ui.uihandler.formatString

import java.util.Locale
import java.util.regex.Pattern

import kotlin.text.Charsets

import timber.log.Timber

/**
 * Builds the top-level session header. The selection screen's header is built here, authenticator
 * screens hand off to parseSession(app) on the smart-cast view model, and any other view model
 * type throws.
 */
internal fun TSViewModel<*>.parseSession(app: Context) : TSDSession {
    return when(this) {
        is SelectAuthenticatorViewModel -> {
            val policyAction = TSDPolicyAction.run { actionContext.parsePolicyAction }
            // A TOTP provision or generation action gets its own title; every other action,
            // including an unrecognised one, falls back to the generic selection title. The
            // introduction text is the same in all three cases.
            val title = when(policyAction) {
                TSDPolicyAction.TOTP_PROVISION -> R.string.ts_session_totp_provision_sa_title
                TSDPolicyAction.TOTP_GENERATION -> R.string.ts_session_totp_generation_sa_title
                else -> R.string.ts_promise_sa_title
            }
            TSDSession(
                title = formatString(title),
                introductions = formatString(R.string.ts_promise_sa_content),
                type = policyAction
            )
        }
        is AuthenticatorBaseViewModel<*> -> this.parseSession(app)
        else -> throw DefaultUIHandlerUnsupportedException("This viewModel (" + this.toString() + " isn't supported)")
    }
}

/**
 * Chooses a title and introduction resource for an authenticator screen. It checks the TOTP policy
 * action first and only then the session mode, so a TOTP flow keeps its wording even during
 * registration.
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
internal fun <DataHolder> AuthenticatorDescription.parseAuthenticatorSession(
    vm: TSAuthenticatorViewModel<*, *>,
    holder: DataHolder = vm.session.description as DataHolder
) : TSDAuthenticatorSession<DataHolder> {
    val policyAction = TSDPolicyAction.run { vm.actionContext.parsePolicyAction }
    val mode = vm.currentMode

    val title: Int?
    val introduction: Int?

    when(type) {
        AuthenticatorType.Password -> {
            // Example: a Password authenticator in Registration mode with a TOTP_PROVISION action
            // gets the TOTP provision title and the authentication introduction, because the
            // policy action branch matches before the mode branch.
            when {
                policyAction == TSDPolicyAction.TOTP_PROVISION -> {
                    title = R.string.ts_session_totp_provision_password_title
                    introduction = R.string.ts_authenticator_password_intro_auth
                }
                policyAction == TSDPolicyAction.TOTP_GENERATION -> {
                    title = R.string.ts_session_totp_generation_password_title
                    introduction = R.string.ts_authenticator_password_intro_auth
                }
                mode == AuthenticatorSessionMode.Registration -> {
                    title = R.string.ts_authenticator_password_title_reg
                    introduction = R.string.ts_authenticator_password_intro_reg
                }
                else -> {
                    title = R.string.ts_authenticator_password_title_auth
                    introduction = R.string.ts_authenticator_password_intro_auth
                }
            }
        }
        AuthenticatorType.Voice -> {
            when {
                mode == AuthenticatorSessionMode.Registration -> {
                    title = R.string.ts_authenticator_voice_title_reg
                    introduction = R.string.ts_authenticator_voice_intro_reg
                }
                else -> {
                    title = R.string.ts_authenticator_voice_title_auth
                    introduction = R.string.ts_authenticator_voice_intro_auth
                }
            }
        }
        AuthenticatorType.Otp -> {
            title = R.string.ts_authenticator_otp_title_auth
            // A null introduction becomes an empty string below, not a missing field.
            introduction = null
        }
        AuthenticatorType.Fingerprint -> {
            title = when {
                policyAction == TSDPolicyAction.TOTP_GENERATION ->
                    R.string.ts_session_totp_generation_fingerprint_title
                mode == AuthenticatorSessionMode.Registration ->
                    R.string.ts_authenticator_fingerprint_title_reg
                else ->
                    R.string.ts_authenticator_fingerprint_title_auth
            }
            // Fingerprint reuses the title resource as its introduction, so both strings come out
            // identical.
            introduction = title
        }
        AuthenticatorType.Face -> {
            when {
                mode == AuthenticatorSessionMode.Registration -> {
                    title = R.string.ts_authenticator_face_title_reg
                    introduction = R.string.ts_authenticator_face_intro_reg
                }
                else -> {
                    title = R.string.ts_authenticator_face_title_auth
                    introduction = R.string.ts_authenticator_face_intro_auth
                }
            }
        }
        AuthenticatorType.Questions -> {
            when {
                mode == AuthenticatorSessionMode.Registration -> {
                    title = R.string.ts_authenticator_questions_title_reg
                    introduction = null
                }
                else -> {
                    title = R.string.ts_authenticator_questions_title_auth
                    introduction = R.string.ts_authenticator_questions_intro_auth
                }
            }
        }
        AuthenticatorType.Pattern -> {
            when {
                policyAction == TSDPolicyAction.TOTP_PROVISION -> {
                    title = R.string.ts_session_totp_provision_pattern_title
                    introduction = R.string.ts_authenticator_pattern_intro_auth
                }
                policyAction == TSDPolicyAction.TOTP_GENERATION -> {
                    title = R.string.ts_session_totp_generation_pattern_title
                    introduction = R.string.ts_authenticator_pattern_intro_auth
                }
                mode == AuthenticatorSessionMode.Registration -> {
                    title = R.string.ts_authenticator_pattern_title_reg
                    introduction = R.string.ts_authenticator_pattern_intro_reg
                }
                else -> {
                    title = R.string.ts_authenticator_pattern_title_auth
                    introduction = R.string.ts_authenticator_pattern_intro_auth
                }
            }
        }
        AuthenticatorType.Pincode -> {
            when {
                policyAction == TSDPolicyAction.TOTP_PROVISION -> {
                    title = R.string.ts_session_totp_provision_pin_title
                    introduction = R.string.ts_authenticator_pin_intro_auth
                }
                policyAction == TSDPolicyAction.TOTP_GENERATION -> {
                    title = R.string.ts_session_totp_generation_pin_title
                    introduction = R.string.ts_authenticator_pin_intro_auth
                }
                mode == AuthenticatorSessionMode.Registration -> {
                    title = R.string.ts_authenticator_pin_title_reg
                    introduction = R.string.ts_authenticator_pin_intro_reg
                }
                else -> {
                    title = R.string.ts_authenticator_pin_title_auth
                    introduction = R.string.ts_authenticator_pin_intro_auth
                }
            }
        }
        AuthenticatorType.Totp -> {
            title = R.string.ts_authenticator_totp_title
            introduction = R.string.ts_authenticator_totp_targets_intro
        }
        AuthenticatorType.MobileApprove -> {
            title = R.string.ts_authenticator_mobile_approve_title
            introduction = R.string.ts_authenticator_mobile_approve_targets_intro
        }
        AuthenticatorType.DeviceBiometrics -> {
            when {
                policyAction == TSDPolicyAction.TOTP_GENERATION -> {
                    title = R.string.ts_session_totp_generation_device_biometrics_title
                    introduction = R.string.ts_authenticator_device_biometrics_intro_reg
                }
                mode == AuthenticatorSessionMode.Registration -> {
                    title = R.string.ts_authenticator_device_biometrics_title_reg
                    introduction = R.string.ts_authenticator_device_biometrics_intro_reg
                }
                else -> {
                    title = R.string.ts_authenticator_device_biometrics_title_auth
                    introduction = R.string.ts_authenticator_device_biometrics_intro_auth
                }
            }
        }
        else -> {
            // Types with no mapping here produce an empty title and introduction rather than an
            // error.
            title = null
            introduction = null
        }
    }

    // Each resource id that is present is formatted through the view model, and each null becomes
    // "" through orEmpty, so the session never carries null text.
    return TSDAuthenticatorSession(
        title = title?.let { vm.formatString(it) }.orEmpty(),
        introduction = introduction?.let { vm.formatString(it) }.orEmpty(),
        policyAction = policyAction,
        dataHolder = holder
    )
}

/**
 * Convenience overload that uses the description itself as the data holder.
 */
internal fun AuthenticatorDescription.parseAuthenticator(
    vm: TSViewModel<*>
) : TSDAuthenticator<AuthenticatorDescription> {
    return parseAuthenticator(vm, this)
}

internal fun AuthenticatorDescription.parseAuthenticatorName(
    vm: TSViewModel<*>
) : String {
    // The display name is looked up by a key built from authenticatorId instead of a fixed
    // resource id, so each authenticator id needs a matching string entry for this lookup.
    return vm.formatString("ts_authenticator_$authenticatorId")
}

/**
 * Builds a selectable authenticator card: the name comes from parseAuthenticatorName, and the
 * description and icon come from the type. The caller's holder is kept so the selection can be
 * mapped back to the option it came from.
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
internal fun <DataHolder> AuthenticatorDescription.parseAuthenticator(
    vm: TSViewModel<*>,
    holder: DataHolder
) : TSDAuthenticator<DataHolder> {
    val name = parseAuthenticatorName(vm)

    // Totp reuses the PIN icon and DeviceBiometrics reuses the fingerprint icon. MobileApprove and
    // DeviceBiometrics text goes through app.getString, not vm.formatString. Unmapped types get an
    // empty description and the placeholder icon.
    val (description, iconResId) = when(type) {
        AuthenticatorType.Password ->
            vm.formatString(R.string.ts_authenticator_password_description) to R.drawable.ts_ic_auth_password
        AuthenticatorType.Fingerprint ->
            vm.formatString(R.string.ts_authenticator_fingerprint_description) to R.drawable.ts_ic_auth_fingerprint
        AuthenticatorType.Face ->
            vm.formatString(R.string.ts_authenticator_face_description) to R.drawable.ts_ic_auth_face
        AuthenticatorType.Questions ->
            vm.formatString(R.string.ts_authenticator_questions_description) to R.drawable.ts_ic_auth_questions
        AuthenticatorType.Pattern ->
            vm.formatString(R.string.ts_authenticator_pattern_description) to R.drawable.ts_ic_auth_pattern
        AuthenticatorType.Pincode ->
            vm.formatString(R.string.ts_authenticator_pin_description) to R.drawable.ts_ic_auth_pin
        AuthenticatorType.Otp ->
            vm.formatString(R.string.ts_authenticator_otp_description) to R.drawable.ts_ic_auth_otp
        AuthenticatorType.Voice ->
            vm.formatString(R.string.ts_authenticator_voice_description) to R.drawable.ts_ic_auth_voice
        AuthenticatorType.Totp ->
            vm.formatString(R.string.ts_authenticator_totp_description) to R.drawable.ts_ic_auth_pin
        AuthenticatorType.MobileApprove ->
            app.getString(R.string.ts_authenticator_mobile_approve_description) to R.drawable.ts_ic_auth_mobile_approve
        AuthenticatorType.DeviceBiometrics ->
            app.getString(R.string.ts_authenticator_device_biometrics_description) to R.drawable.ts_ic_auth_fingerprint
        else -> "" to R.drawable.ts_ic_placeholder
    }

    // The non-null assertion throws if the drawable cannot be loaded.
    val icon = app.getDrawableCompat(iconResId)!!

    return TSDAuthenticator(
        title = name,
        introductions = description,
        icon = icon,
        dataHolder = holder
    )
}

/**
 * Produces the cards for an authentication choice, keeping the AuthenticationOption as each card's
 * holder.
 */
internal fun List<AuthenticationOption>.parseAuthenticators(
    vm: TSViewModel<*>
) : List<TSDAuthenticator<AuthenticationOption>> {
    val arrayList = arrayListOf<TSDAuthenticator<AuthenticationOption>>()

    // default authenticator first, then registered ones, then the rest
    filter { it.authenticator.supportedOnDevice == true }
        .sortedBy { it.authenticator.run { if(defaultAuthenticator) 0 else if (registered) 1 else 2 } }
        .forEach { arrayList.add(it.authenticator.parseAuthenticator(vm, it)) }

    return arrayList
}

/**
 * Same filtering and ordering as parseAuthenticators, but reads the authenticator from description
 * and keeps the ConfigurableAuthenticator as the holder.
 */
internal fun List<ConfigurableAuthenticator>.parseConfigurableAuthenticators(
    vm: TSViewModel<*>
) : List<TSDAuthenticator<ConfigurableAuthenticator>> {
    val arrayList = arrayListOf<TSDAuthenticator<ConfigurableAuthenticator>>()

    // default authenticator first, then registered ones, then the rest
    filter { it.description.supportedOnDevice == true }
        .sortedBy { it.description.run { if(defaultAuthenticator) 0 else if (registered) 1 else 2 } }
        .forEach { arrayList.add(it.description.parseAuthenticator(vm, it)) }

    return arrayList
}

/**
 * Adds one entry and returns the same map so calls can be chained. An existing key is overwritten.
 */
internal fun MutableMap<AuthenticationErrorRecovery, String>.put(
    pair: Map.Entry<AuthenticationErrorRecovery, String>
) = apply { this[pair.key] = pair.value }

/**
 * Multi-entry form. A later entry with the same key overwrites an earlier one.
 */
internal fun MutableMap<AuthenticationErrorRecovery, String>.put(
    vararg pairs: Map.Entry<AuthenticationErrorRecovery, String>
) = apply { pairs.forEach { this[it.key] = it.value } }

/**
 * Builds the full error screen: a recovery label for each valid recovery, plus title and text from
 * parseErrorMetadata using the view model's current mode and authenticator type.
 */
internal fun TSAuthenticatorViewModel<*, *>.parseError(
    error: AuthenticationError,
    validRecoveries: List<AuthenticationErrorRecovery>
): TSDAuthenticationError {
    // mutableMapOf keeps insertion order, so the recoveries appear in the same order as
    // validRecoveries.
    val actions = mutableMapOf<AuthenticationErrorRecovery, String>().apply {

        validRecoveries.forEach {
            // Each TSDAuthenticationErrorRecovery is passed where a Map.Entry is expected, so it
            // supplies both the recovery key and its label.
            put(TSDAuthenticationErrorRecovery(app, uiContext, it, error))
        }

        // When SelectAuthenticator is offered, ChangeAuthenticator is dropped, so the user sees
        // only one way to switch authenticators.
        if (this[AuthenticationErrorRecovery.SelectAuthenticator] != null) {
            this.remove(AuthenticationErrorRecovery.ChangeAuthenticator)
        }
    }

    Timber.d("onStart() actions: $error")

    val errorMetaData = this@parseError.parseErrorMetadata(error, currentMode, authenticator.dataHolder.type)

    return TSDAuthenticationError(
        title = errorMetaData.title,
        introductions = errorMetaData.introductions,
        error = error,
        recoveries = actions
    )
}

/**
 * Builds an error screen only when the default recovery is RetryAuthenticator, with that retry as
 * its single action; for any other default it returns null. It uses the uiContext and mode passed
 * in, not the view model's own.
 */
internal fun TSAuthenticatorViewModel<*, *>.parseErrorRetryRecoveryOrNull(
    error: AuthenticationError,
    defaultRecovery: AuthenticationErrorRecovery,
    uiContext: UIContext,
    mode: AuthenticatorSessionMode
) : TSDAuthenticationError? {
    return when(defaultRecovery) {
        AuthenticationErrorRecovery.RetryAuthenticator -> {
            val errorMetaData = this@parseErrorRetryRecoveryOrNull.parseErrorMetadata(
                error,
                mode,
                authenticator.dataHolder.type
            )

            TSDAuthenticationError(
                title = errorMetaData.title,
                introductions = errorMetaData.introductions,
                error = error,
                recoveries = mutableMapOf<AuthenticationErrorRecovery, String>().put(
                    TSDAuthenticationErrorRecovery(
                        app,
                        uiContext,
                        defaultRecovery,
                        error
                    )
                )
            )
        }
        else -> {
            null
        }
    }
}

/**
 * Maps an error to a title and introduction. Each branch sets both strings, using the error
 * message as a format argument in the generic texts.
 */
internal fun TSViewModel<*>.parseErrorMetadata(
    error: AuthenticationError,
    mode: AuthenticatorSessionMode,
    type: AuthenticatorType
) : TSDItemExpanded {
    var name: String? = null
    var introduction: String? = null

    // Shared fallback: Authentication mode uses the authentication wording, and every other mode
    // uses the registration wording.
    fun defaultSetter() {
        when (mode) {
            AuthenticatorSessionMode.Authentication -> {
                name = formatString(R.string.ts_promise_error_default_title_auth)
                introduction = formatString(R.string.ts_promise_error_default_content_auth, error.message)
            }
            else -> {
                name = formatString(R.string.ts_promise_error_default_title_reg)
                introduction = formatString(R.string.ts_promise_error_default_content_reg, error.message)
            }
        }
    }

    when (error.errorCode) {
        AuthenticationErrorCode.InvalidInput -> {
            // Order matters: a locked state wins over expiry, and expiry wins over the mode-based
            // default. An input error that is both locked and expired shows the lock text.
            when {
                error.isLocked -> {
                    name = formatString(R.string.ts_promise_error_lock_title)
                    introduction = formatString(R.string.ts_promise_error_lock_content)
                }
                error.isExpiry -> {
                    name = formatString(R.string.ts_authenticator_otp_error_code_expired)
                    introduction = formatString(R.string.ts_promise_error_default_content_auth, error.message)
                }
                mode == AuthenticatorSessionMode.Authentication -> {
                    name = formatString(R.string.ts_promise_error_default_title_auth)
                    introduction = formatString(R.string.ts_promise_error_default_content_auth, error.message)
                }
                else -> {
                    name = formatString(R.string.ts_promise_error_default_title_reg)
                    introduction = formatString(R.string.ts_promise_error_default_content_reg, error.message)
                }
            }
        }
        AuthenticationErrorCode.AllAuthenticatorsLocked,
        AuthenticationErrorCode.AuthenticatorLocked,
        AuthenticationErrorCode.AuthenticatorExternalConfigError -> {
            // Lock and external-configuration errors get the lock text only for biometric types.
            // Other types get the default text for the current mode.
            when(type) {
                AuthenticatorType.Fingerprint,
                AuthenticatorType.FaceID,
                AuthenticatorType.DeviceBiometrics -> {
                    name = formatString(R.string.ts_promise_error_lock_title)
                    introduction = formatString(R.string.ts_promise_error_lock_content)
                }
                else -> {
                    defaultSetter()
                }
            }
        }
        else -> defaultSetter()
    }

    // The strings are read lazily in the getters, and a missing value throws only when the
    // property is accessed.
    return object : TSDItemExpanded {
        override val title: String
            get() = name?: throw DefaultUIHandlerUnsupportedException("No authenticator name for $type")
        override val introductions: String
            get() = introduction?: throw DefaultUIHandlerUnsupportedException("No introductions name for $type")
    }
}

/**
 * Returns this recovery if the valid list contains it, otherwise null.
 */
internal fun AuthenticationErrorRecovery.findRecovery(validRecoveries: List<AuthenticationErrorRecovery>): AuthenticationErrorRecovery? =
    validRecoveries.find { it == this }

/**
 * Like the one-argument form, but a match with the default recovery is accepted even when the list
 * lacks it.
 */
internal fun AuthenticationErrorRecovery.findRecovery(validRecoveries: List<AuthenticationErrorRecovery>, defaultRecovery: AuthenticationErrorRecovery): AuthenticationErrorRecovery? =
    if (defaultRecovery == this) defaultRecovery else validRecoveries.find { it == this }

/**
 * Forwards to the view model's QR format; only Binary format calls for decoding.
 */
internal fun <VM : ScanQRViewModel> TSFragment<out VM>.shouldDecode() = viewModel.qrFormat.shouldDecode()

internal fun QrCodeFormat.shouldDecode() = this == QrCodeFormat.Binary

/**
 * Decodes Base64 text as UTF-8. On any exception it logs and returns the input unchanged, so
 * callers always get a string back.
 */
internal fun String.decodeBase64() = try {
    val bytes = Base64.decode(this, 0)
    String(bytes, Charsets.UTF_8)
} catch (t: Exception) {
    Timber.e("decodeBase64() parsing failed. reason: ${t.message}")
    this
}

/**
 * A target can resend only if its channel can.
 */
internal val OtpTarget.isResendAvailable: Boolean
    get() = channel.isResendAvailable

/**
 * Every channel except Unknown counts as able to resend.
 */
internal val OtpChannel.isResendAvailable: Boolean
    get() = !this.equals(OtpChannel.Unknown)

/**
 * Reads additional_data.retries_left. It returns -1 when data is null, additional_data is missing
 * or the key is absent.
 */
internal fun AuthenticationError.retriesLeft(): Int =
    data?.optJSONObject("additional_data")?.optInt("retries_left", -1)?: -1

/**
 * Same lookup as retriesLeft, but reads wrong_inputs_left, with the same -1 fallback.
 */
internal fun AuthenticationError.otpCodeRetriesLeft(): Int =
    data?.optJSONObject("additional_data")?.optInt("wrong_inputs_left", -1)?: -1

/**
 * True only when additional_error_code equals 1. A missing object yields null and an absent key
 * yields -1, so both give false.
 */
internal val AuthenticationError.isExpiry: Boolean
    get() = data?.optJSONObject("additional_data")?.optInt("additional_error_code", -1) == 1

/**
 * Checks the symbolic property first: either OS biometrics lock symbol gives true. Otherwise the
 * else branch yields null and the result falls back to additional_data.locked, and then to false
 * when data or the object is missing.
 */
internal val AuthenticationError.isLocked: Boolean
    get() = if (getPublicSymbolicProperty(AuthenticationErrorProperty.AuthenticatorInvalidInputErrorDescription).run {
                // an OS biometrics lock is reported through this property
                this == AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonBiometricsOsLockTemporary ||
                        this == AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonBiometricsOsLockPermanent
            }
    ) {
        Timber.w("isLocked() result with 'getPublicSymbolicProperty'"); true
    } else {
        null
    } ?: (data?.optJSONObject("additional_data"))?.optBoolean("locked", false) ?: false


/**
 * Turns the last access coordinates into the first address line. It returns null when either
 * coordinate is zero, when no address is found, or when the lookup throws; exceptions are logged,
 * not rethrown.
 */
internal fun DeviceInfo.deviceLastAccessLocation(context: Context):String? = try {
     val deviceLocation = this.lastAccessLocation
     // Both coordinates must be non-zero, so a point on the equator or the prime meridian also
     // returns null.
     if (deviceLocation.latitude != 0.0 && deviceLocation.longitude != 0.0){
         val geocoder = Geocoder(context, Locale.getDefault())

         val addresses = geocoder.getFromLocation(deviceLocation.latitude, deviceLocation.longitude, 1)

         if (!addresses.isEmpty() && addresses[0] != null && addresses[0].getAddressLine(0) != null){
             addresses[0].getAddressLine(0)
         }
         else{
             null
         }
    }
    else{
         null
     }
 } catch (ex: Exception){
     Timber.e(ex, "could not get location.")
     null
 }

internal fun SDKConnectionSettings.toStrings(): String = "SDKConnectionSettings{" +
        "mServerAddress='" + serverAddress + '\''.toString() +
        ", mRealm='" + realm + '\''.toString() +
        ", mAppId='" + appId + '\''.toString() + ", mTokenName='" + tokenName + '\''.toString() +
        ", mToken='" + token + '\''.toString() + ", mCryptoMode=" + cryptoMode +
        '}'.toString()

/**
 * Scans the input for runs of digits, each optionally preceded by a minus sign, and returns the
 * first run whose length equals otpLength. For example, "code 123456 ref 42" with length 6 gives
 * "123456". A null otpLength becomes -1, which no match can equal, so the result is null.
 */
internal fun extractOtpCode(input: String, otpLength: Int?): String? {
    val pattern = "-?\\d+"
    val p = Pattern.compile(pattern)
    val m = p.matcher(input)
    val length = otpLength?: -1

    while (m.find()) {
        val next = m.group()
        if (next.length == length) {
            return next
        }
    }

    Timber.w("extractOtpCode: failed to parse input. Listener still on.")

    return null
}

/**
 * Returns the first clip item as text. It returns null when there is no primary clip, when the
 * clip has zero items, or when the item or its text is null.
 */
internal fun ClipboardManager.getClipboardText(context: Context?): String? {
    return when {
        !(hasPrimaryClip()) -> null
        primaryClip?.itemCount?.run { this > 0 } == false -> null
        else -> primaryClip?.getItemAt(0)?.coerceToText(context)?.toString()
    }
}

/**
 * Picks the control request for a cancel. The local function prefers SelectMethod, then
 * ChangeMethod, then AbortAuthentication. Sessions that are not TSAuthenticatorSession always
 * abort.
 */
internal fun selectCancellationAction(
    validOptions: List<ControlRequestType>,
    session: UIAuthenticatorSession<InputResponseType>
) : ControlRequestType = (fun(validOptions: List<ControlRequestType>): ControlRequestType =
    if (validOptions.contains(ControlRequestType.SelectMethod)) ControlRequestType.SelectMethod
    else if (validOptions.contains(ControlRequestType.ChangeMethod)) ControlRequestType.ChangeMethod
    else ControlRequestType.AbortAuthentication)
    .let {
        if (session is TSAuthenticatorSession<*>) {
            val policyAction = TSDPolicyAction.run { session.actionContext.parsePolicyAction }

            // containsAndRemove consumes the override flag, so it affects only one cancel. While
            // it applies, ChangeMethod is skipped and the result is SelectMethod or
            // AbortAuthentication.
            if (session.clientContext.containsAndRemove(ClientContextFlag.OVERRIDE_AUTHENTICATOR_CANCEL_BEHAVIOR)) {
                if (validOptions.contains(ControlRequestType.SelectMethod)) {
                    ControlRequestType.SelectMethod
                } else {
                    ControlRequestType.AbortAuthentication
                }
            } else {
                // TOTP provision, TOTP generation and Authentication mode use the preference
                // order. Any other case, such as a Registration session with no TOTP action,
                // aborts.
                when {
                    policyAction == TSDPolicyAction.TOTP_PROVISION -> it(validOptions)
                    policyAction == TSDPolicyAction.TOTP_GENERATION -> it(validOptions)
                    session.mode == AuthenticatorSessionMode.Authentication -> it(validOptions)
                    else -> ControlRequestType.AbortAuthentication
                }
            }
        } else {
            ControlRequestType.AbortAuthentication
        }
    }
