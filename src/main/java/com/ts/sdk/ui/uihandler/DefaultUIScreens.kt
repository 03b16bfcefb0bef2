/*
 * Pairs each built-in screen tag from DefaultUITags with the fully qualified class name of the
 * fragment shown for it by default, exposed through the tag and defaultClassName properties of
 * DefaultUIScreenWithClass. Class names come from the javaName extension, which takes the Kotlin
 * qualified name and falls back to the Java canonical name, so they are plain strings rather than
 * class objects. Each of the 24 entries uses a different tag, so a tag identifies one entry. Not
 * every screen tag in DefaultUITags has an entry here: the cancellation options and manage-account
 * form tags have none.
 */
package com.ts.sdk.ui.uihandler

import com.ts.sdk.ui.controlflow.promise.confirmation.TSConfirmationFragment
import com.ts.sdk.ui.controlflow.promise.confirmation.TSInformationFragment
import com.ts.sdk.ui.controlflow.promise.confirmation.TSRejectionFragment
import com.ts.sdk.ui.controlflow.promise.fallback.TSFallbackDialogFragment
import com.ts.sdk.ui.controlflow.promise.ia.TSInvalidAuthenticatorDialogFragment
import com.ts.sdk.ui.controlflow.promise.sa.TSSelectAuthenticatorFragment
import com.ts.sdk.ui.controlflow.promise.scan.qr.TSScanQrFragment
import com.ts.sdk.ui.controlflow.session.approval.TSApprovalFragment
import com.ts.sdk.ui.controlflow.session.authenticator.csm.TSTicketWaitFragment
import com.ts.sdk.ui.controlflow.session.authenticator.face.TSFaceFragment
import com.ts.sdk.ui.controlflow.session.authenticator.fingerprint.TSFingerprintDialogFragment
import com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve.TSMobileApproveFragment
import com.ts.sdk.ui.controlflow.session.authenticator.otp.TSOtpFragment
import com.ts.sdk.ui.controlflow.session.authenticator.password.TSPasswordFragment
import com.ts.sdk.ui.controlflow.session.authenticator.pattern.TSPatternFragment
import com.ts.sdk.ui.controlflow.session.authenticator.pincode.TSPincodeFragment
import com.ts.sdk.ui.controlflow.session.authenticator.questions.TSQuestionsFragment
import com.ts.sdk.ui.controlflow.session.authenticator.totp.TSTotpFragment
import com.ts.sdk.ui.controlflow.session.authenticator.voice.TSVoiceFragment
import com.ts.sdk.ui.controlflow.session.config.TSConfigurationFragment
import com.ts.sdk.ui.controlflow.session.dm.TSDeviceManagementFragment
import com.ts.sdk.ui.controlflow.session.promotion.TSPromotionFragment
import com.ts.sdk.ui.controlflow.session.totp.TSTotpGenerationFragment

/**
 * List of default screens
 *
 * @property tag Declares the tag, which is acting as ID for the screen
 * @property defaultClassName Class name of the screen
 */
enum class DefaultUIScreens(
    override val tag: String,
    override val defaultClassName: String
) : DefaultUIScreenWithClass {
    /**
     * For example, this entry's defaultClassName is
     * com.ts.sdk.ui.controlflow.session.authenticator.password.TSPasswordFragment, the same path
     * as its import. The class for a new entry must be a named top-level or nested class, because
     * local and anonymous classes have neither a qualified nor a canonical name.
     */
    AUTHENTICATOR_PASSWORD(DefaultUITags.TAG_SCREEN_AUTHENTICATOR_PASSWORD, TSPasswordFragment::class.javaName),
    AUTHENTICATOR_FINGERPRINT(DefaultUITags.TAG_SCREEN_AUTHENTICATOR_FINGERPRINT, TSFingerprintDialogFragment::class.javaName),
    AUTHENTICATOR_PINCODE(DefaultUITags.TAG_SCREEN_AUTHENTICATOR_PINCODE, TSPincodeFragment::class.javaName),
    AUTHENTICATOR_PATTERN(DefaultUITags.TAG_SCREEN_AUTHENTICATOR_PATTERN, TSPatternFragment::class.javaName),
    AUTHENTICATOR_VOICE(DefaultUITags.TAG_SCREEN_AUTHENTICATOR_VOICE, TSVoiceFragment::class.javaName),
    AUTHENTICATOR_FACE(DefaultUITags.TAG_SCREEN_AUTHENTICATOR_FACE, TSFaceFragment::class.javaName),
    AUTHENTICATOR_QUESTIONS(DefaultUITags.TAG_SCREEN_AUTHENTICATOR_QUESTIONS, TSQuestionsFragment::class.javaName),
    AUTHENTICATOR_MOBILE_APPROVE(DefaultUITags.TAG_SCREEN_AUTHENTICATOR_MOBILE_APPROVE, TSMobileApproveFragment::class.javaName),
    AUTHENTICATOR_OTP(DefaultUITags.TAG_SCREEN_AUTHENTICATOR_OTP, TSOtpFragment::class.javaName),
    AUTHENTICATOR_TOTP(DefaultUITags.TAG_SCREEN_AUTHENTICATOR_TOTP, TSTotpFragment::class.javaName),
    TOTP_GENERATION(DefaultUITags.TAG_SCREEN_TOTP_GENERATION, TSTotpGenerationFragment::class.javaName),
    CONFIGURATION(DefaultUITags.TAG_SCREEN_CONFIGURATION, TSConfigurationFragment::class.javaName),
    APPROVAL(DefaultUITags.TAG_SCREEN_APPROVAL, TSApprovalFragment::class.javaName),
    DEVICE_MANAGEMENT(DefaultUITags.TAG_SCREEN_DEVICE_MANAGEMENT, TSDeviceManagementFragment::class.javaName),
    TICKET_WAIT(DefaultUITags.TAG_SCREEN_TICKET_WAIT, TSTicketWaitFragment::class.javaName),
    PROMOTION(DefaultUITags.TAG_SCREEN_PROMOTION, TSPromotionFragment::class.javaName),
    /**
     * From here down, the fragments come from the controlflow.promise packages, while the entries
     * above all come from controlflow.session.
     */
    SELECT_AUTHENTICATOR(DefaultUITags.TAG_SCREEN_SELECT_AUTHENTICATOR, TSSelectAuthenticatorFragment::class.javaName),
    SCAN_QR(DefaultUITags.TAG_SCREEN_SCAN_QR, TSScanQrFragment::class.javaName),
    REJECTION(DefaultUITags.TAG_SCREEN_REJECTION, TSRejectionFragment::class.javaName),
    INFORMATION(DefaultUITags.TAG_SCREEN_INFORMATION, TSInformationFragment::class.javaName),
    CONFIRMATION(DefaultUITags.TAG_SCREEN_CONFIRMATION, TSConfirmationFragment::class.javaName),
    INVALID_AUTHENTICATORS(DefaultUITags.TAG_SCREEN_INVALID_AUTHENTICATORS, TSInvalidAuthenticatorDialogFragment::class.javaName),
    FALLBACK_OPTIONS(DefaultUITags.TAG_SCREEN_FALLBACK_OPTIONS, TSFallbackDialogFragment::class.javaName),
    /**
     * The class is named by a string literal instead of a class reference, so this module compiles
     * without that class on its classpath. Nothing here checks that the name matches an existing
     * class, so a misspelling still compiles.
     */
    PLUGIN_DYNAMIC_FORM(
        DefaultUITags.TAG_SCREEN_PLUGIN_DYNAMIC_FORM,
        "com.ts.mobile.plugins.form.settings.views.TSDynamicFormFragment"),
}
