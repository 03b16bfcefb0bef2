/*
 * Stand-in for the SDK core (see README): the TransmitSDKXm that TarsusEngine creates. It works on
 * the device-held state of CoreState; policies run in ControlFlow, the management sessions in
 * ManagementSessions. No network: every answer is computed from that state and the input.
 */
package com.ts.mobile.tarsus;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.ActionEscapeOptionPresentation;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationResult;
import com.ts.mobile.sdk.ClientCryptoSettings;
import com.ts.mobile.sdk.CollectorType;
import com.ts.mobile.sdk.InvalidUserRecordRecoveryMode;
import com.ts.mobile.sdk.LogLevel;
import com.ts.mobile.sdk.MobileApprovePushRequestPayload;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.PushRequestPayload;
import com.ts.mobile.sdk.SDKConnectionSettings;
import com.ts.mobile.sdk.SuspensionContext;
import com.ts.mobile.sdk.TotpGenerationRequest;
import com.ts.mobile.sdk.TransmitSDKLogger;
import com.ts.mobile.sdk.TransmitSDKXm;
import com.ts.mobile.sdk.TransportProvider;
import com.ts.mobile.sdk.UIAssetsDownloadMode;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.UserInfo;
import com.ts.mobile.sdk.VersionInfo;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.mobile.tarsusplugin.TarsusPluginHost;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TarsusSdk implements TransmitSDKXm, TarsusPluginHost
{
	private static final String TAG = Log.getLogTag(TarsusSdk.class);
	static final String VERSION = "1.0-stand-in";

	volatile UIHandler ui;
	/** What the installed plugins extend the SDK with, e.g. FormExtensionPoint. */
	final List<Object> extensions = new CopyOnWriteArrayList<>();
	volatile ControlFlow current;
	private final TarsusEngine mEngine;
	private final List<PromiseFuture<Boolean, AuthenticationError>> mInitializing = new ArrayList<>();
	private final Map<String, String> mTokens = new HashMap<>();
	private SDKConnectionSettings mSettings;
	private String mSessionUser;
	private volatile Locale mLocale;

	TarsusSdk(TarsusEngine engine) {
		mEngine = engine;
	}

	/** The UI handler is driven on the main thread. */
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static AuthenticationError error(AuthenticationErrorCode code, String message) {
		return AuthenticationErrorImpl.create(code, message, null);
	}

	static AuthenticationError error(AuthenticationErrorCode code, String message, JSONObject data) {
		return AuthenticationErrorImpl.create(code, message, data);
	}

	static <V> PromiseFuture<V, AuthenticationError> completed(V value) {
		PromiseFuture<V, AuthenticationError> future = new PromiseFuture<>();
		post(() -> future.complete(value));
		return future;
	}

	static <V> PromiseFuture<V, AuthenticationError> rejected(AuthenticationError error) {
		PromiseFuture<V, AuthenticationError> future = new PromiseFuture<>();
		post(() -> future.reject(error));
		return future;
	}

	/**
	 * A step's action: its texts come from the step's "strings" and the app's resources, its
	 * escape options from "escape_options" ([{"name", "presentation": "Action"|"Cancel", "steps"}]).
	 */
	PolicyAction action(String type, JSONObject p) {
		PolicyAction action = new PolicyAction() {};
		action.setActionType(type);
		action.setUiContext(CoreState.uiContext(p.optJSONObject("strings"), mLocale));
		List<ActionEscapeOption> options = new ArrayList<>();
		JSONArray list = p.optJSONArray("escape_options");
		for (int i = 0; list != null && i < list.length(); i++) {
			ControlFlow.EscapeOption option = new ControlFlow.EscapeOption();
			option.setDisplayName(list.optJSONObject(i).optString("name"));
			option.setPresentation(ActionEscapeOptionPresentation.valueOf(list.optJSONObject(i).optString("presentation", "Action")));
			option.steps = list.optJSONObject(i).optString("steps", null);
			options.add(option);
		}
		action.setEscapeOptions(options);
		return action;
	}

	synchronized void signedIn(String userId, String token) {
		mSessionUser = userId;
		mTokens.put(token, userId);
	}

	synchronized String sessionUser() {
		return mSessionUser;
	}

	private synchronized void initializeIfReady() {
		if (ui != null && mSettings != null) {
			for (PromiseFuture<Boolean, AuthenticationError> future : mInitializing) {
				post(() -> future.complete(true));
			}
			mInitializing.clear();
		}
	}

	// The stand-in has no transport, crypto, collectors, logger or downloaded assets to set up.
	@Override public void setClientApiLevel(@NonNull Integer level) {}
	@Override public void setClientCryptoSettings(@NonNull ClientCryptoSettings settings) {}
	@Override public void setTransportProvider(@NonNull TransportProvider transportProvider) {}
	@Override public void setLogLevel(@NonNull LogLevel logLevel) {}
	@Override public void setExternalLogger(@NonNull TransmitSDKLogger externalLogger) {}
	@Override public void setEnabledCollectors(@NonNull List<CollectorType> collectors) {}
	@Override public void setInvalidUserRecordRecoveryMode(@NonNull InvalidUserRecordRecoveryMode recoveryMode) {}
	@Override public void setUiAssetsDownloadMode(@NonNull UIAssetsDownloadMode mode) {}

	@Override
	public synchronized void setConnectionSettings(@NonNull SDKConnectionSettings settings) {
		mSettings = settings;
		initializeIfReady();
	}

	@Override
	public synchronized void setUiHandler(@NonNull UIHandler handler) {
		ui = handler;
		initializeIfReady();
	}

	/** Completes once a UI handler and connection settings are set, whichever comes last. */
	@Override
	public synchronized PromiseFuture<Boolean, AuthenticationError> initialize() {
		PromiseFuture<Boolean, AuthenticationError> future = new PromiseFuture<>();
		mInitializing.add(future);
		initializeIfReady();
		return future;
	}

	/** Fails with an Internal AuthenticationError when the plugin can't be loaded. */
	@Override
	public void installPlugin(@NonNull String pluginName, @NonNull JSONObject options) {
		TarsusPlugin plugin = new TarsusPluginManager(TarsusEngine.context, mEngine).loadPlugin(pluginName);
		// As a TarsusPluginHost alone: the marshalling names an object by its first Tarsus interface.
		plugin.initialize((TarsusPluginHost) this::extend, options).addListener(new ObservableFuture.Listener<Boolean, AuthenticationError>() {
			@Override
			public void onComplete(Boolean result) {
				Log.d(TAG, "Installed plugin " + pluginName);
			}

			@Override
			public void onReject(AuthenticationError error) {
				Log.e(TAG, "Plugin " + pluginName + " failed to initialize: " + error);
			}
		});
	}

	@Override
	public void extend(@NonNull String extensionPointName, @NonNull Object extension) {
		extensions.add(extension);
	}

	@Override
	public void setPushToken(@NonNull String pushToken) {
		CoreState.update(state -> CoreState.put(state, "push_token", pushToken));
	}

	@Override
	public UserInfo getUserInfo(@NonNull String userId) {
		return CoreState.user(userId) != null ? new UserInfo() {} : null;
	}

	@Override
	public List<UserInfo> getUsersInfo() {
		List<UserInfo> users = new ArrayList<>();
		for (String userId : getKnownUserIds()) {
			users.add(getUserInfo(userId));
		}
		return users;
	}

	@Override
	public List<String> getKnownUserIds() {
		List<String> ids = new ArrayList<>();
		for (Iterator<String> keys = CoreState.obj(CoreState.load(), "users").keys(); keys.hasNext(); ) {
			ids.add(keys.next());
		}
		return ids;
	}

	@Override
	public List<String> getBoundUserIds() {
		List<String> ids = new ArrayList<>();
		for (String userId : getKnownUserIds()) {
			if (isBoundForUser(userId)) {
				ids.add(userId);
			}
		}
		return ids;
	}

	@Override
	public PromiseFuture<Boolean, AuthenticationError> logout() {
		synchronized (this) {
			mSessionUser = null;
			mTokens.clear();
		}
		return completed(true);
	}

	@Override
	public Boolean isBoundForUser(@NonNull String userId) {
		return CoreState.isBound(CoreState.user(userId));
	}

	@Override
	public Boolean isTotpProvisionedForUser(@NonNull String userId, @Nullable String identifier) {
		JSONObject user = CoreState.user(userId);
		JSONObject totp = user == null ? null : user.optJSONObject("totp");
		return totp != null && (identifier == null || identifier.equals(totp.optString("generator")));
	}

	@Override
	public void clearDataForUser(@NonNull String userId) {
		CoreState.update(state -> {
			CoreState.obj(state, "users").remove(userId);
			JSONArray approvals = CoreState.array(state, "approvals");
			for (int i = approvals.length() - 1; i >= 0; i--) {
				if (userId.equals(approvals.optJSONObject(i).optString("user"))) {
					approvals.remove(i);
				}
			}
		});
		synchronized (this) {
			mTokens.values().removeAll(java.util.Collections.singleton(userId));
			if (userId.equals(mSessionUser)) {
				mSessionUser = null;
			}
		}
	}

	@Override
	public void clearAllData() {
		CoreState.clear();
		synchronized (this) {
			mSessionUser = null;
			mTokens.clear();
		}
	}

	/** The token of an AuthenticationResult names the user to configure. */
	@Override
	public PromiseFuture<Boolean, AuthenticationError> startAuthenticationConfigurationWithToken(@NonNull String configurationToken, @Nullable Map<String, Object> options) {
		String userId;
		synchronized (this) {
			userId = mTokens.get(configurationToken);
		}
		return userId == null ? rejected(error(AuthenticationErrorCode.InvalidInput, "Unknown configuration token"))
				: ManagementSessions.configuration(this, userId, options);
	}

	@Override
	public PromiseFuture<Boolean, AuthenticationError> startAuthenticationConfiguration(@Nullable Map<String, Object> options) {
		String userId = sessionUser();
		return userId == null ? rejected(error(AuthenticationErrorCode.AppImplementation, "No user is signed in"))
				: ManagementSessions.configuration(this, userId, options);
	}

	@Override
	public PromiseFuture<Boolean, AuthenticationError> startDeviceManagementSession(@Nullable Map<String, Object> options) {
		String userId = sessionUser();
		return userId == null ? rejected(error(AuthenticationErrorCode.AppImplementation, "No user is signed in"))
				: ManagementSessions.devices(this, userId, options);
	}

	/** The stand-in's pushes name an approval ("approval_id") or a user ("user_id"); others give null. */
	@Override
	public PushRequestPayload pushRequestPayloadFromJSON(@NonNull JSONObject json) {
		return json.has("approval_id") || json.has("user_id") ? MobileApprovePushRequestPayload.createWithJsonPayload(json) : null;
	}

	@Override
	public PromiseFuture<Boolean, AuthenticationError> startApprovalsSessionForPushedRequest(@NonNull MobileApprovePushRequestPayload request, @Nullable Map<String, Object> options) {
		return ManagementSessions.approvals(this, request, options);
	}

	@Override
	public PromiseFuture<Boolean, AuthenticationError> startApprovalsSessionForCurrentSession(@Nullable Map<String, Object> options) {
		String userId = sessionUser();
		return userId == null ? rejected(error(AuthenticationErrorCode.AppImplementation, "No user is signed in"))
				: ManagementSessions.approvals(this, MobileApprovePushRequestPayload.createWithUserId(userId), options);
	}

	@Override
	public PromiseFuture<AuthenticationResult, AuthenticationError> authenticate(@NonNull String userId, @Nullable String policyId, @Nullable JSONObject parameters, @Nullable Map<String, Object> options) {
		return new ControlFlow(this, userId, policyId, parameters, options).start();
	}

	@Override
	public PromiseFuture<AuthenticationResult, AuthenticationError> bind(@NonNull String userId, @Nullable JSONObject parameters, @Nullable Map<String, Object> options) {
		ControlFlow flow = new ControlFlow(this, userId, null, parameters, options);
		flow.bind = true;
		return flow.start();
	}

	/** Runs for the user signed in last, if any. */
	@Override
	public PromiseFuture<AuthenticationResult, AuthenticationError> invokePolicy(@Nullable String policyId, @Nullable JSONObject parameters, @Nullable Map<String, Object> options) {
		return new ControlFlow(this, sessionUser(), policyId, parameters, options).start();
	}

	@Override
	public PromiseFuture<AuthenticationResult, AuthenticationError> invokeAnonymousPolicy(@Nullable String policyId, @Nullable JSONObject parameters, @Nullable Map<String, Object> options) {
		return new ControlFlow(this, null, policyId, parameters, options).start();
	}

	@Override
	public PromiseFuture<AuthenticationResult, AuthenticationError> resumeSuspendedControlFlow(@Nullable SuspensionContext userData, @NonNull JSONObject resumePayload, @Nullable Map<String, Object> options) {
		// In this stub every call is rejected with an Internal error and nothing is resumed,
		// whereas the real SDK resumes the control flow that the suspension context names.
		return rejected(error(AuthenticationErrorCode.Internal, "The stand-in suspends no control flow"));
	}

	@Override
	public void cancelCurrentRunningControlFlow() {
		ControlFlow flow = current;
		if (flow != null) {
			post(flow::cancel);
		}
	}

	@Override
	public VersionInfo getVersionInfo() {
		VersionInfo info = new VersionInfo() {};
		info.setSdkVersion(VERSION);
		return info;
	}

	@Override
	public PromiseFuture<String, AuthenticationError> generateDebugPinForControlFlow(@NonNull Map<String, Object> options) {
		// In this stub every call is rejected with an Internal error, so no debug PIN is ever
		// produced, whereas the real SDK returns a PIN for the control flow.
		return rejected(error(AuthenticationErrorCode.Internal, "The stand-in has no debug PINs"));
	}

	@Override
	public PromiseFuture<Boolean, AuthenticationError> startTotpSessionWithRequest(@NonNull TotpGenerationRequest request, @Nullable Map<String, Object> options) {
		// This stub casts the request to ManagementSessions.TotpRequest. Only requests built by
		// totpGenerationRequestForUserFromCanonicalString pass that cast, and any other
		// TotpGenerationRequest throws ClassCastException here.
		return ManagementSessions.totp(this, (ManagementSessions.TotpRequest) request, null, options);
	}

	@Override
	public PromiseFuture<Boolean, AuthenticationError> startTotpSessionForUser(@NonNull String userId, @NonNull Boolean isAssuranceSession, @Nullable String assuranceTokenName, @Nullable Map<String, Object> options) {
		// This stub ignores isAssuranceSession and assuranceTokenName and always starts a plain
		// TOTP session for the user, whereas the real SDK takes both arguments into account.
		return ManagementSessions.totp(this, null, userId, options);
	}

	/** The canonical string is an otpauth://totp/ URI with a base32 secret. */
	@Override
	public TotpGenerationRequest totpGenerationRequestForUserFromCanonicalString(@NonNull String userId, @NonNull String canonicalString) {
		return ManagementSessions.totpRequest(userId, canonicalString);
	}

	@Override
	public PromiseFuture<Boolean, AuthenticationError> setLocale(@NonNull String locale) {
		mLocale = Locale.forLanguageTag(locale);
		return completed(true);
	}
}
