/*
 * Declares the SDK instance that TransmitSDK.getInstance returns. It covers configuration setters,
 * user-record queries, data clearing, and methods that start policy, configuration, approvals and
 * TOTP flows. Flow and other long-running calls return a PromiseFuture typed with a result and
 * AuthenticationError, while queries and setters return directly. Four methods instead throw
 * AuthenticationError at the call. Most flow starters take an optional options map.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface TransmitSDKXm
{
	/**
	 * As an interface field this constant is implicitly public, static and final.
	 */
	String __tarsusInterfaceName = "TransmitSDKXm";

	public void setClientApiLevel(@NonNull Integer level);
	public void setClientCryptoSettings(@NonNull ClientCryptoSettings settings);
	public void setConnectionSettings(@NonNull SDKConnectionSettings settings);
	/**
	 * One of four methods here that throw AuthenticationError at the call; the others report
	 * errors through their future.
	 */
	public void setUiHandler(@NonNull UIHandler handler) throws AuthenticationError;
	public void setTransportProvider(@NonNull TransportProvider transportProvider);
	public void setLogLevel(@NonNull LogLevel logLevel);
	public void setExternalLogger(@NonNull TransmitSDKLogger externalLogger);
	/**
	 * initialize is asynchronous; its outcome arrives through the returned future rather than a
	 * return value.
	 */
	public PromiseFuture<Boolean, AuthenticationError> initialize();
	public void installPlugin(@NonNull String pluginName, @NonNull JSONObject options);
	public void setEnabledCollectors(@NonNull List<CollectorType> collectors);
	public void setInvalidUserRecordRecoveryMode(@NonNull InvalidUserRecordRecoveryMode recoveryMode);
	public void setUiAssetsDownloadMode(@NonNull UIAssetsDownloadMode mode);
	public void setPushToken(@NonNull String pushToken);
	public UserInfo getUserInfo(@NonNull String userId);
	public List<UserInfo> getUsersInfo();
	/**
	 * Deprecated along with getBoundUserIds; getUsersInfo returns UserInfo objects instead of bare
	 * id strings.
	 */
	@Deprecated
	public List<String> getKnownUserIds();
	@Deprecated
	public List<String> getBoundUserIds();
	public PromiseFuture<Boolean, AuthenticationError> logout();
	public Boolean isBoundForUser(@NonNull String userId);
	/**
	 * The identifier may be null, so the check can be made for a user without naming one.
	 */
	public Boolean isTotpProvisionedForUser(@NonNull String userId, @Nullable String identifier);
	public void clearDataForUser(@NonNull String userId) throws AuthenticationError;
	/**
	 * Unlike clearDataForUser, this takes no user and so is not limited to one user's data.
	 */
	public void clearAllData() throws AuthenticationError;
	public PromiseFuture<Boolean, AuthenticationError> startAuthenticationConfigurationWithToken(@NonNull String configurationToken, @Nullable Map<String, Object> options);
	public PromiseFuture<Boolean, AuthenticationError> startAuthenticationConfiguration(@Nullable Map<String, Object> options);
	public PromiseFuture<Boolean, AuthenticationError> startDeviceManagementSession(@Nullable Map<String, Object> options);
	public PushRequestPayload pushRequestPayloadFromJSON(@NonNull JSONObject json);
	public PromiseFuture<Boolean, AuthenticationError> startApprovalsSessionForPushedRequest(@NonNull MobileApprovePushRequestPayload request, @Nullable Map<String, Object> options);
	public PromiseFuture<Boolean, AuthenticationError> startApprovalsSessionForCurrentSession(@Nullable Map<String, Object> options);
	/**
	 * authenticate, bind, invokePolicy, invokeAnonymousPolicy and resumeSuspendedControlFlow all
	 * resolve to an AuthenticationResult. Only authenticate and bind require a userId, and bind
	 * takes no policy id.
	 */
	public PromiseFuture<AuthenticationResult, AuthenticationError> authenticate(@NonNull String userId, @Nullable String policyId, @Nullable JSONObject parameters, @Nullable Map<String, Object> options);
	public PromiseFuture<AuthenticationResult, AuthenticationError> bind(@NonNull String userId, @Nullable JSONObject parameters, @Nullable Map<String, Object> options);
	public PromiseFuture<AuthenticationResult, AuthenticationError> invokePolicy(@Nullable String policyId, @Nullable JSONObject parameters, @Nullable Map<String, Object> options);
	public PromiseFuture<AuthenticationResult, AuthenticationError> invokeAnonymousPolicy(@Nullable String policyId, @Nullable JSONObject parameters, @Nullable Map<String, Object> options);
	/**
	 * The suspension context may be null, but a resume payload is always required.
	 */
	public PromiseFuture<AuthenticationResult, AuthenticationError> resumeSuspendedControlFlow(@Nullable SuspensionContext userData, @NonNull JSONObject resumePayload, @Nullable Map<String, Object> options);
	/**
	 * Returns nothing, so callers learn the outcome only through the running flow's own future.
	 */
	public void cancelCurrentRunningControlFlow();
	public VersionInfo getVersionInfo();
	/**
	 * The only flow method whose options map is marked non-null.
	 */
	public PromiseFuture<String, AuthenticationError> generateDebugPinForControlFlow(@NonNull Map<String, Object> options);
	public PromiseFuture<Boolean, AuthenticationError> startTotpSessionWithRequest(@NonNull TotpGenerationRequest request, @Nullable Map<String, Object> options);
	/**
	 * isAssuranceSession is a boxed Boolean marked non-null, while the assurance token name may be
	 * null.
	 */
	public PromiseFuture<Boolean, AuthenticationError> startTotpSessionForUser(@NonNull String userId, @NonNull Boolean isAssuranceSession, @Nullable String assuranceTokenName, @Nullable Map<String, Object> options);
	/**
	 * Parses synchronously and signals bad input by throwing, not through a future.
	 */
	public TotpGenerationRequest totpGenerationRequestForUserFromCanonicalString(@NonNull String userId, @NonNull String canonicalString) throws AuthenticationError;
	/**
	 * Changing the locale is asynchronous and reports through a future like the flow calls.
	 */
	public PromiseFuture<Boolean, AuthenticationError> setLocale(@NonNull String locale);
};
