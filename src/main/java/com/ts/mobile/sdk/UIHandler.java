/*
 * Declares the callbacks through which SDK flows reach the UI. These are lifecycle notifications,
 * activity indicators, choices answered through PromiseFuture, and factories that create one
 * session object per authenticator or flow, most keyed by a sessionId. Every future here has Void
 * as its second type argument, unlike the AuthenticationError futures of TransmitSDKXm. An
 * implementation is supplied through TransmitSDKXm.setUiHandler.
 */
package com.ts.mobile.sdk;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface UIHandler
{
	String __tarsusInterfaceName = "UIHandler";

	/**
	 * These three flow notifications return void, so the handler cannot change the flow through
	 * them.
	 */
	public void controlFlowStarting(@Nullable Map<String, Object> options);
	public void controlFlowCancelled(@Nullable Map<String, Object> options);
	/**
	 * The error argument may be null.
	 */
	public void controlFlowEnded(@Nullable AuthenticationError error, @Nullable Map<String, Object> options);
	/**
	 * The choice is given back as a ControlRequest future. The session is passed so the handler
	 * knows which authenticator session the request concerns.
	 */
	public PromiseFuture<ControlRequest, Void> controlOptionForCancellationRequestInSession(@NonNull List<ControlRequestType> controlRequest, @NonNull UIAuthenticatorSession<InputResponseType> session);
	public void startActivityIndicator(@Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	public void endActivityIndicator(@Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	/**
	 * Returns a boxed Boolean, decided per action and request options.
	 */
	public Boolean shouldIncludeDisabledAuthenticatorsInMenu(@Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	/**
	 * The selection is returned asynchronously, picked from the given authentication options.
	 */
	public PromiseFuture<AuthenticatorSelectionResult, Void> selectAuthenticator(@NonNull List<AuthenticationOption> options, @Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	public PromiseFuture<AuthenticatorFallbackAction, Void> selectAuthenticatorFallbackAction(@NonNull List<AuthenticatorFallbackAction> options, @Nullable AuthenticatorDescription description, @NonNull UIAuthenticatorSession<InputResponseType> session, @Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	/**
	 * The Intent comes with a StartActivityReason, so one handler can tell apart the purposes it
	 * is started for.
	 */
	public void startActivity(@NonNull Intent intent, @NonNull StartActivityReason reason, @Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	/**
	 * The PIN session receives the required length as an Integer, while the pattern session below
	 * gets a minimum and maximum length.
	 */
	public UIAuthenticatorSession<PinInput> createPinAuthSession(@NonNull String sessionId, @NonNull String userId, @NonNull Integer length);
	public UIAuthenticatorSession<PasswordInput> createPasswordAuthSession(@NonNull String sessionId, @NonNull String userId);
	public UIAuthenticatorSession<PatternInput> createPatternAuthSession(@NonNull String sessionId, @NonNull String userId, @NonNull Integer minLength, @NonNull Integer maxLength);
	/**
	 * Unlike the other factories, this one takes an already created fingerprint session instead of
	 * ids and returns a prompt controller for it.
	 */
	public FingerprintPromptController createFingerprintPromptController(@NonNull UIAuthenticatorSession<FingerprintInput> session);
	public UIAuthenticatorSession<DeviceBiometricsInput> createDeviceBiometricsAuthSession(@NonNull String sessionId, @NonNull String userId);
	public UIAuthenticatorSession<NativeFaceInput> createNativeFaceAuthSession(@NonNull String sessionId, @NonNull String userId);
	/**
	 * Voice, security-question and face sessions are multi-input sessions typed by both a response
	 * type and a step description type.
	 */
	public UIMultiInputAuthenticationSession<AudioInputResponse, AudioAcquisitionStepDescription> createVoiceAuthSession(@NonNull String sessionId, @NonNull String userId);
	public UIMultiInputAuthenticationSession<SecurityQuestionInputResponse, SecurityQuestionStepDescription> createSecurityQuestionAuthSession(@NonNull String sessionId, @NonNull String userId);
	/**
	 * Has the same parameter types and return type as FormSettingsExtension.createFormSession,
	 * which returns a TSDynamicFormSession for dynamic form data.
	 */
	public UIFormSession createFormSession(@NonNull String sessionId, @NonNull JSONObject formData);
	public UIMultiInputAuthenticationSession<CameraInputResponse, CameraAcquisitionStepDescription> createFaceAuthSession(@NonNull String sessionId, @NonNull String userId);
	/**
	 * JSON data from the flow is handed over raw, and the handler replies with a processing result
	 * future.
	 */
	public PromiseFuture<JsonDataProcessingResult, Void> processJsonData(@NonNull JSONObject data, @Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	/**
	 * Both the redirect URL and the redirect data may be null; only the redirect type is required.
	 */
	public PromiseFuture<RedirectInput, Void> handlePolicyRedirect(@NonNull RedirectType redirectType, @Nullable String redirectUrl, @Nullable String redirectData, @Nullable JSONObject payload, @Nullable Map<String, Object> requestOptions);
	/**
	 * The QR-scan and ticket-wait sessions are keyed by policy action and options, not by a
	 * sessionId.
	 */
	public ScanQrSession createScanQrSession(@Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	public UITicketWaitSession createTicketWaitSession(@Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	/**
	 * The userId may be null for TOTP generation, unlike most authenticator session factories.
	 */
	public UITotpGenerationSession createTotpGenerationSession(@NonNull String sessionId, @Nullable String userId);
	public UIApprovalsSession createApprovalsSession(@NonNull String sessionId);
	public UIAuthenticatorSession<PlaceholderInputResponse> createPlaceholderAuthSession(@NonNull String sessionId, @NonNull String userId, @NonNull String authenticatorTitle, @NonNull String authenticatorSubtitle, @NonNull String authenticatorImageb64, @NonNull String readableType);
	public UIPromotionSession createRegistrationPromotionSession(@NonNull String sessionId, @Nullable PolicyAction action);
	/**
	 * The handler answers an invalidated local authenticator with a Boolean future.
	 */
	public PromiseFuture<Boolean, Void> localAuthenticatorInvalidated(@NonNull AuthenticatorDescription description, @Nullable Map<String, Object> requestOptions);
	public UIAuthenticationConfigurationSession createAuthenticationConfigurationSession(@NonNull String sessionId);
	public UIDeviceManagementSession createDeviceManagementSession(@NonNull String sessionId);
	public UIAuthenticatorSessionTotp createTotpAuthSession(@NonNull String sessionId, @NonNull String userId);
	/**
	 * The OTP session receives the list of targets and an optional default target, which may be
	 * null.
	 */
	public UIAuthenticatorSessionOtp createOtpAuthSession(@NonNull String sessionId, @NonNull String authenticatorId, @NonNull List<OtpTarget> targets, @Nullable OtpTarget defaultTarget);
	/**
	 * implicitDeactivation is a non-null boxed Boolean, passed along with the authenticator
	 * description.
	 */
	public PromiseFuture<UnregistrationInput, Void> handleAuthenticatorUnregistration(@NonNull AuthenticatorDescription authDescription, @NonNull Boolean implicitDeactivation, @Nullable PolicyAction action, @Nullable Map<String, Object> options);
	public UIAuthenticatorSessionMobileApprove createMobileApproveAuthSession(@NonNull String sessionId, @NonNull String authenticatorReference, @NonNull String pushedAuthenticatorReference);
	/**
	 * handlePolicyRejection, getConfirmationInput and getInformationResponse all resolve to a
	 * ConfirmationInput. Only the rejection case allows every text field to be null.
	 */
	public PromiseFuture<ConfirmationInput, Void> handlePolicyRejection(@Nullable String failureMessage, @Nullable String failureInstructions, @Nullable String displayStyle, @Nullable JSONObject redirects, @Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	public PromiseFuture<ConfirmationInput, Void> getConfirmationInput(@NonNull String title, @NonNull String message, @NonNull String positiveButton, @NonNull String negativeButton, @Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	public PromiseFuture<ConfirmationInput, Void> getInformationResponse(@NonNull String title, @NonNull String message, @NonNull String acceptButton, @Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	/**
	 * Paired with controlFlowActionEnded for each policy action. The end call carries an optional
	 * error.
	 */
	public void controlFlowActionStarting(@Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	public void controlFlowActionEnded(@Nullable AuthenticationError error, @Nullable PolicyAction action, @Nullable Map<String, Object> requestOptions);
	/**
	 * A separate factory from createFingerprintPromptController above, which instead receives a
	 * session of this same fingerprint input type.
	 */
	public UIAuthenticatorSession<FingerprintInput> createFingerprintAuthSession(@NonNull String sessionId, @NonNull String userId);
};
