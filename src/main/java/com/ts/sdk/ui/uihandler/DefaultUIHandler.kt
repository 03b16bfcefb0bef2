/*
 * Routes each SDK request for user interaction to a session or promise object from this UI
 * library, and also acts as the router that shows and hides those sessions' fragments.
 * Constructing it registers the Application and the handler itself in the shared DIProvider
 * injector, so code that resolves those types through the injector receives this instance. The
 * factory methods return fresh session objects and forward only the arguments those sessions take,
 * such as pin length, grid size or OTP targets; titles and usernames are dropped. Requests that
 * need no screen, like unregistration, cancellation control, redirects and JSON processing, return
 * PromiseFuture objects that are already completed. Three factory methods throw
 * DefaultUIHandlerUnsupportedException, so a subclass has to override them to support forms,
 * placeholder authenticators or native face.
 */
package com.ts.sdk.ui.uihandler

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.fragment.app.DialogFragment

import com.ts.mobile.sdk.AudioAcquisitionStepDescription
import com.ts.mobile.sdk.AudioInputResponse
import com.ts.mobile.sdk.AuthenticationError
import com.ts.mobile.sdk.AuthenticationOption
import com.ts.mobile.sdk.AuthenticatorDescription
import com.ts.mobile.sdk.AuthenticatorFallbackAction
import com.ts.mobile.sdk.AuthenticatorSelectionResult
import com.ts.mobile.sdk.CameraAcquisitionStepDescription
import com.ts.mobile.sdk.CameraInputResponse
import com.ts.mobile.sdk.ConfirmationInput
import com.ts.mobile.sdk.ControlRequest
import com.ts.mobile.sdk.ControlRequestType
import com.ts.mobile.sdk.DeviceBiometricsInput
import com.ts.mobile.sdk.FingerprintInput
import com.ts.mobile.sdk.FingerprintPromptController
import com.ts.mobile.sdk.InputResponseType
import com.ts.mobile.sdk.JsonDataProcessingResult
import com.ts.mobile.sdk.NativeFaceInput
import com.ts.mobile.sdk.OtpTarget
import com.ts.mobile.sdk.PasswordInput
import com.ts.mobile.sdk.PatternInput
import com.ts.mobile.sdk.PinInput
import com.ts.mobile.sdk.PlaceholderInputResponse
import com.ts.mobile.sdk.PolicyAction
import com.ts.mobile.sdk.RedirectInput
import com.ts.mobile.sdk.RedirectResponseType
import com.ts.mobile.sdk.RedirectType
import com.ts.mobile.sdk.ScanQrSession
import com.ts.mobile.sdk.SecurityQuestionInputResponse
import com.ts.mobile.sdk.SecurityQuestionStepDescription
import com.ts.mobile.sdk.StartActivityReason
import com.ts.mobile.sdk.UIApprovalsSession
import com.ts.mobile.sdk.UIAuthenticationConfigurationSession
import com.ts.mobile.sdk.UIAuthenticatorSession
import com.ts.mobile.sdk.UIAuthenticatorSessionMobileApprove
import com.ts.mobile.sdk.UIAuthenticatorSessionOtp
import com.ts.mobile.sdk.UIAuthenticatorSessionTotp
import com.ts.mobile.sdk.UIDeviceManagementSession
import com.ts.mobile.sdk.UIFormSession
import com.ts.mobile.sdk.UIHandler
import com.ts.mobile.sdk.UIMultiInputAuthenticationSession
import com.ts.mobile.sdk.UIPromotionSession
import com.ts.mobile.sdk.UITicketWaitSession
import com.ts.mobile.sdk.UITotpGenerationSession
import com.ts.mobile.sdk.UnregistrationInput
import com.ts.mobile.sdk.util.PromiseFuture
import com.ts.sdk.ui.base.DIProvider
import com.ts.sdk.ui.base.mvvm.TSAuthenticatorSession
import com.ts.sdk.ui.base.mvvm.TSJourneyAction
import com.ts.sdk.ui.base.mvvm.TSSessionRouter
import com.ts.sdk.ui.base.utils.ClientContextFlag
import com.ts.sdk.ui.base.utils.selectCancellationAction
import com.ts.sdk.ui.base.utils.contains
import com.ts.sdk.ui.base.utils.modify
import com.ts.sdk.ui.base.utils.shouldPushViewNextView
import com.ts.sdk.ui.controlflow.promise.confirmation.ConfirmationType
import com.ts.sdk.ui.controlflow.promise.confirmation.TSConfirmationPromise
import com.ts.sdk.ui.controlflow.promise.fallback.TSFallbackPromise
import com.ts.sdk.ui.controlflow.promise.ia.TSInvalidAuthenticatorPromise
import com.ts.sdk.ui.controlflow.promise.sa.TSSelectAuthenticatorPromise
import com.ts.sdk.ui.controlflow.promise.scan.qr.TSScanQRSession
import com.ts.sdk.ui.controlflow.session.approval.TSApprovalSession
import com.ts.sdk.ui.controlflow.session.authenticator.csm.TSTicketWaitSession
import com.ts.sdk.ui.controlflow.session.authenticator.db.TSDeviceBiometricsSession
import com.ts.sdk.ui.controlflow.session.authenticator.face.TSFaceSession
import com.ts.sdk.ui.controlflow.session.authenticator.fingerprint.TSFingerprintSession
import com.ts.sdk.ui.controlflow.session.authenticator.mobile_approve.TSMobileApproveSession
import com.ts.sdk.ui.controlflow.session.authenticator.otp.TSOtpSession
import com.ts.sdk.ui.controlflow.session.authenticator.password.TSPasswordSession
import com.ts.sdk.ui.controlflow.session.authenticator.pattern.TSPatternSession
import com.ts.sdk.ui.controlflow.session.authenticator.pincode.TSPincodeSession
import com.ts.sdk.ui.controlflow.session.authenticator.questions.TSQuestionsSession
import com.ts.sdk.ui.controlflow.session.authenticator.totp.TSTotpSession
import com.ts.sdk.ui.controlflow.session.authenticator.voice.TSVoiceSession
import com.ts.sdk.ui.controlflow.session.config.TSConfigurationSession
import com.ts.sdk.ui.controlflow.session.dm.TSDeviceManagementSession
import com.ts.sdk.ui.controlflow.session.promotion.TSPromotionSession
import com.ts.sdk.ui.controlflow.session.totp.TSTotpGenerationSession

import org.json.JSONObject

import timber.log.Timber

/**
 * Class implementing the [UIHandler] interface.
 * @param app [Application] used to display activities.
 */
open class DefaultUIHandler(protected val app: Application) : UIHandler, TSSessionRouter {

    // Secondary constructor using the application context of the given context
    constructor(context: Context) : this(context.applicationContext as Application)

    /**
     * Runs during construction, so the injector entries exist before any method on this instance
     * can be called; every later lookup of Application or TSSessionRouter depends on these two
     * registrations.
     */
    init {
        // Add dependencies to the injector
        DIProvider.injector.addInstance(Application::class.java, app)
        // The instance registered here is the full runtime object, a subclass included, but any
        // properties declared in a subclass are not yet initialized when this base init block
        // runs.
        DIProvider.injector.addInstance(TSSessionRouter::class.java, this)
    }

    /**
     * Shows a session's fragment through the fragment-transaction listener found from the
     * session's own client context; if the session's fragment reference yields null, nothing is
     * shown and only an error is logged.
     */
    override fun addWithSession(session: TSJourneyAction) {
        val fragment = session.fragment?.get()
        if (fragment != null) {
            // Dialogs are tested first: since DialogFragment is a Fragment, checking it later
            // would send dialogs into the push/replace path instead of the dialog request.
            if (fragment is DialogFragment) {
                session.clientContext.findFragmentTransactionListener()
                        .requestAddDialogFragment(fragment)
            } else {
                // Pushing adds the fragment on top of the current one, while the else branch
                // replaces whatever is currently displayed.
                if (session.shouldPushViewNextView()) {
                    Timber.v("addWithSession() adding session ${fragment.javaClass.simpleName}")
                    session.clientContext.findFragmentTransactionListener().requestAddFragment(fragment)
                } else {
                    Timber.v("addWithSession() replacing session ${fragment.javaClass.simpleName}")
                    session.clientContext.findFragmentTransactionListener().requestReplaceFragment(fragment)
                }
            }
        } else {
            Timber.e("addWithSession() fragment is null. session: ${session.javaClass.simpleName}")
        }
    }

    /**
     * Mirrors addWithSession so each kind of add has a matching removal: dialogs are dismissed
     * through the dialog request and pushed fragments are removed explicitly.
     */
    override fun removeWithSession(session: TSJourneyAction) {
        val fragment = session.fragment?.get()
        if (fragment != null) {
            if (fragment is DialogFragment) {
                session.clientContext.findFragmentTransactionListener()
                        .requestRemoveDialogFragment(fragment)
            } else {
                // This must give the same answer as it did in addWithSession for the same session,
                // otherwise a pushed fragment would never receive a removal request.
                if (session.shouldPushViewNextView()) {
                    Timber.v("removeWithSession() removing session ${fragment.javaClass.simpleName}")
                    session.clientContext.findFragmentTransactionListener().requestRemoveFragment(fragment)
                } else {
                    // In replace mode only a log line is written and no removal is requested; the
                    // fragment stays until a later transaction displaces it.
                    Timber.v("removeWithSession() replacing session ${fragment.javaClass.simpleName}")
                }
            }
        } else {
            Timber.e("removeWithSession() fragment is null. session: ${session.javaClass.simpleName}")
        }
    }

    /**
     * Asks the listener to show a loading indicator, passing the policy action's uiContext, or
     * null when there is no action.
     */
    override fun startActivityIndicator(actionContext: PolicyAction?, clientContext: Map<String, Any>?) {
        Timber.d("startActivityIndicator() called. showing pb-loader")
        // `contains` is called on a nullable map, so a missing client context counts as not having
        // SKIP_UI and the indicator is shown.
        if (!clientContext.contains(ClientContextFlag.SKIP_UI)) {
            clientContext.findFragmentTransactionListener()
                    .requestActivityIndicator(true, actionContext?.uiContext)
        }
    }

    /**
     * Unlike the start call, this does not check SKIP_UI, so a hide request is sent every time.
     */
    override fun endActivityIndicator(actionContext: PolicyAction?, clientContext: Map<String, Any>?) {
        Timber.d("endActivityIndicator() called. hiding pb-loader")
        clientContext.findFragmentTransactionListener()
                .requestActivityIndicator(false, actionContext?.uiContext)
    }

    /**
     * Title and username are ignored; the returned session supplies its own UI.
     */
    override fun createFingerprintAuthSession(title: String, username: String):
            UIAuthenticatorSession<FingerprintInput> {
        return TSFingerprintSession()
    }

    override fun createDeviceBiometricsAuthSession(title: String, username: String): UIAuthenticatorSession<DeviceBiometricsInput> {
        return TSDeviceBiometricsSession()
    }

    /**
     * Expects the session created by createFingerprintAuthSession and returns the controller that
     * belongs to it.
     */
    override fun createFingerprintPromptController(
        fingerprintService: UIAuthenticatorSession<FingerprintInput>
    ): FingerprintPromptController {
        // Any session that is not a TSFingerprintSession makes this cast throw ClassCastException.
        return (fingerprintService as TSFingerprintSession).controller
    }

    override fun createPasswordAuthSession(title: String, username: String):
            UIAuthenticatorSession<PasswordInput> {
        return TSPasswordSession()
    }

    override fun createPinAuthSession(title: String, username: String,
                                      pinLength: Int):
            UIAuthenticatorSession<PinInput> {
        // Only the pin length reaches the session, which presumably uses it for the number of
        // digits to collect.
        return TSPincodeSession(pinLength)
    }

    override fun createOtpAuthSession(title: String, username: String,
                                      possibleTargets: List<OtpTarget>,
                                      autoExecedTarget: OtpTarget?):
            UIAuthenticatorSessionOtp {
        // The OTP target list and the optional auto-executed target are forwarded unchanged; a
        // null target is passed as null.
        return TSOtpSession(possibleTargets, autoExecedTarget)
    }

    override fun createPatternAuthSession(title: String, username: String,
                                          gridWidth: Int, gridHeight: Int):
            UIAuthenticatorSession<PatternInput> {
        // The grid dimensions are forwarded in width, height order to match the session
        // constructor.
        return TSPatternSession(gridWidth, gridHeight)
    }

    override fun createSecurityQuestionAuthSession(title: String, username: String):
            UIMultiInputAuthenticationSession<SecurityQuestionInputResponse, SecurityQuestionStepDescription> {
        return TSQuestionsSession()
    }

    override fun createFaceAuthSession(title: String, username: String):
            UIMultiInputAuthenticationSession<CameraInputResponse, CameraAcquisitionStepDescription>? {
        return TSFaceSession()
    }

    override fun createVoiceAuthSession(title: String, username: String):
            UIMultiInputAuthenticationSession<AudioInputResponse, AudioAcquisitionStepDescription>? {
        return TSVoiceSession()
    }

    override fun createTotpAuthSession(title: String, username: String):
            UIAuthenticatorSessionTotp {
        return TSTotpSession()
    }

    override fun selectAuthenticator(
            options: List<AuthenticationOption>,
            actionContext: PolicyAction?,
            clientContext: Map<String, Any>?
    ): PromiseFuture<AuthenticatorSelectionResult, Void> {
        // The promise object is itself the returned future; the selection screen completes it once
        // the user picks an option.
        return TSSelectAuthenticatorPromise(actionContext, clientContext, options)
    }

    override fun selectAuthenticatorFallbackAction(
            validOptions: List<AuthenticatorFallbackAction>,
            fallbackAuth: AuthenticatorDescription?,
            session: UIAuthenticatorSession<InputResponseType>,
            actionContext: PolicyAction?,
            clientContext: Map<String, Any>?
    ): PromiseFuture<AuthenticatorFallbackAction, Void> {
        // The session must be a TSAuthenticatorSession, which holds for every session created by
        // this class; any other implementation fails this cast.
        return TSFallbackPromise(actionContext, clientContext,
            (session as TSAuthenticatorSession<*>), validOptions, fallbackAuth)
    }

    override fun createRegistrationPromotionSession(userId: String, actionContext: PolicyAction?):
            UIPromotionSession {
        return TSPromotionSession()
    }

    override fun createScanQrSession(actionContext: PolicyAction?, clientContext: Map<String, Any>?): ScanQrSession {
        return TSScanQRSession()
    }

    override fun createDeviceManagementSession(userId: String): UIDeviceManagementSession {
        return TSDeviceManagementSession()
    }

    override fun createApprovalsSession(userId: String): UIApprovalsSession {
        // Only the approvals session receives the user id; the other management sessions here are
        // created without it.
        return TSApprovalSession(userId)
    }

    override fun createAuthenticationConfigurationSession(userId: String): UIAuthenticationConfigurationSession {
        return TSConfigurationSession()
    }

    override fun createTotpGenerationSession(userId: String, generatorName: String?): UITotpGenerationSession {
        return TSTotpGenerationSession()
    }

    override fun createTicketWaitSession(actionContext: PolicyAction?, clientContext: Map<String, Any>?): UITicketWaitSession {
        return TSTicketWaitSession()
    }

    override fun createMobileApproveAuthSession(title: String, username: String, instructions: String):
            UIAuthenticatorSessionMobileApprove {
        return TSMobileApproveSession(instructions)
    }

    override fun getConfirmationInput(
        title: String,
        text: String,
        continueText: String,
        cancelText: String,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): PromiseFuture<ConfirmationInput, Void> {
        // A confirmation dialog carries both a continue and a cancel label, and the CONFIRMATION
        // type tells the promise which layout to use.
        return TSConfirmationPromise(actionContext, clientContext, title, text, continueText, cancelText,
                ConfirmationType.CONFIRMATION)
    }

    override fun getInformationResponse(
        title: String,
        text: String,
        continueText: String,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): PromiseFuture<ConfirmationInput, Void> {
        // The information variant has no cancel label, so the type has to be passed by name to
        // skip the cancel-text parameter.
        return TSConfirmationPromise(actionContext, clientContext,
                title, text, continueText, type = ConfirmationType.INFORMATION)
    }

    override fun handlePolicyRejection(
            title: String?,
            text: String?,
            buttonText: String?,
            rejectionData: JSONObject?,
            actionContext: PolicyAction?,
            clientContext: Map<String, Any>?
    ): PromiseFuture<ConfirmationInput, Void> {
        // Rejections go through a companion factory because title, text and button text may all be
        // null, and the rejection JSON is passed along with them.
        return TSConfirmationPromise.rejection(actionContext, clientContext, title, text, buttonText, rejectionData)
    }

    override fun localAuthenticatorInvalidated(
        description: AuthenticatorDescription,
        clientContext: Map<String, Any>?
    ): PromiseFuture<Boolean, Void> {
        // No policy action is available here, so null is passed in the action-context slot.
        return TSInvalidAuthenticatorPromise(description, null, clientContext)
    }

    override fun handleAuthenticatorUnregistration(
        authenticatorDescription: AuthenticatorDescription,
        isPlaceholder: Boolean,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any>?
    ): PromiseFuture<UnregistrationInput, Void> {
        // Answers the SDK at once without any screen: the future is completed before it is
        // returned.
        val future = PromiseFuture<UnregistrationInput, Void>()
        // Completes with the input created from the value 0 as given, whatever the authenticator
        // or placeholder flag is.
        future.complete(UnregistrationInput.create(0))
        return future
    }

    override fun controlOptionForCancellationRequestInSession(
            validOptions: MutableList<ControlRequestType>,
            session: UIAuthenticatorSession<InputResponseType>
    ): PromiseFuture<ControlRequest, Void> {
        // Picks a cancellation action with no user prompt: selectCancellationAction chooses from
        // validOptions and the session, and the future is returned already completed.
        val future = PromiseFuture<ControlRequest, Void>()
        future.complete(ControlRequest.create(selectCancellationAction(validOptions, session)))
        return future
    }

    override fun startActivity(
        intent: Intent,
        reason: StartActivityReason,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any?>?
    ) {
        // Launches from the Application context; Android requires FLAG_ACTIVITY_NEW_TASK on an
        // intent started from a non-Activity context, so callers must set it. The reason and both
        // contexts are ignored.
        app.startActivity(intent)
    }

    override fun shouldIncludeDisabledAuthenticatorsInMenu(actionContext: PolicyAction?, clientContext: Map<String, Any?>?): Boolean {
        // Disabled authenticators are always left out of the selection menu.
        return false
    }

    override fun handlePolicyRedirect(
            redirectType: RedirectType,
            policyId: String?,
            userId: String?,
            additionalParameters: JSONObject?,
            clientContext: Map<String, Any?>?
    ): PromiseFuture<RedirectInput, Void> {
        // Every redirect type gets the same answer, a redirect to the policy.
        val future = PromiseFuture<RedirectInput, Void>()
        // When the redirect names a user, the user id is written into the client context under
        // REDIRECT_USERNAME_CHANGED before the future completes, so anything that reads the
        // context afterwards sees it.
        if (userId != null) {
                clientContext.modify(ClientContextFlag.REDIRECT_USERNAME_CHANGED, userId)
            }
        future.complete(RedirectInput.create(RedirectResponseType.RedirectToPolicy))
        return future
    }

    override fun processJsonData(
        jsonData: JSONObject,
        actionContext: PolicyAction?,
        clientContext: Map<String, Any?>?
    ): PromiseFuture<JsonDataProcessingResult, Void> {
        val future = PromiseFuture<JsonDataProcessingResult, Void>()
        // Reports success for every payload without reading it; the SDK receives a completed
        // result of true.
        future.complete(JsonDataProcessingResult.create(true))
        return future
    }

    /**
     * Per-action start and end callbacks do nothing here; only the flow-level callbacks below
     * write a log line.
     */
    override fun controlFlowActionStarting(actionContext: PolicyAction?,
                                           clientContext: Map<String, Any>?)= Unit

    override fun controlFlowActionEnded(error: AuthenticationError?, actionContext: PolicyAction?,
                                        clientContext: Map<String, Any>?) = Unit

    override fun controlFlowCancelled(clientContext: Map<String, Any>?) {
        // A null client context is logged as "{}" so the message always has the same shape.
        Timber.v("controlFlowCancelled() with client: ${clientContext?.toString() ?: "{}"}")
    }

    override fun controlFlowStarting(clientContext: Map<String, Any>?) {
        Timber.v("controlFlowStarting() with client: ${clientContext?.toString() ?: "{}"}")
    }

    override fun controlFlowEnded(error: AuthenticationError?, clientContext: Map<String, Any>?) {
        Timber.v("controlFlowEnded() with client: ${clientContext?.toString() ?: "{}"}.")
    }

    override fun createFormSession(
            formId: String,
            payload: JSONObject
    ): UIFormSession? {
        // Always throws; an app whose policies use forms must subclass and override this method.
        throw DefaultUIHandlerUnsupportedException(
                "createFormSession() unsupported on DefaultUIHandler",
                "Extend DefaultUIHandler"
        )
    }

    override fun createPlaceholderAuthSession(
            placeholderName: String,
            placeholderType: String,
            title: String,
            username: String,
            authenticatorConfiguredData: String,
            serverPayload: String
    ): UIAuthenticatorSession<PlaceholderInputResponse> {
        // Placeholder authenticators cannot be handled by default, so this throws until a subclass
        // supplies a session.
        throw DefaultUIHandlerUnsupportedException(
                "createPlaceholderAuthSession() unsupported on DefaultUIHandler",
                "Extend DefaultUIHandler"
        )
    }

    override fun createNativeFaceAuthSession(title: String, username: String):
            UIAuthenticatorSession<NativeFaceInput> {
        // Native face authentication is reported as unsupported on Android and always throws, so a
        // subclass has to provide any implementation.
        throw DefaultUIHandlerUnsupportedException(
                "createNativeFaceAuthSession() unsupported on Android",
                "Extend DefaultUIHandler")
    }
}
