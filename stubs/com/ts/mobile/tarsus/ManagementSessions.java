/*
 * Stand-in for the SDK core (see README): the management sessions the app starts (authenticator
 * configuration, device management, approvals, TOTP code generation). Each hands its UI session
 * services that work on the state of CoreState.
 */
package com.ts.mobile.tarsus;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.ApprovalManagementSessionServices;
import com.ts.mobile.sdk.AuthenticationConfigurationSessionServices;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationResult;
import com.ts.mobile.sdk.AuthenticatorConfigurationAction;
import com.ts.mobile.sdk.ConfigurableAuthenticator;
import com.ts.mobile.sdk.DeviceManagementSessionServices;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.ManagedDevice;
import com.ts.mobile.sdk.ManagedMobileApproval;
import com.ts.mobile.sdk.MobileApprovePushRequestPayload;
import com.ts.mobile.sdk.TotpChallengeInput;
import com.ts.mobile.sdk.TotpGenerationRequest;
import com.ts.mobile.sdk.TotpGenerationSessionServices;
import com.ts.mobile.sdk.UIApprovalsSession;
import com.ts.mobile.sdk.UIAuthenticationConfigurationSession;
import com.ts.mobile.sdk.UIContext;
import com.ts.mobile.sdk.UIDeviceManagementSession;
import com.ts.mobile.sdk.UITotpGenerationSession;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.PromiseFuture;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.ts.mobile.tarsus.CoreState.put;
import static com.ts.mobile.tarsus.TarsusSdk.error;

final class ManagementSessions
{
	private static final String TAG = Log.getLogTag(ManagementSessions.class);

	private ManagementSessions() {
	}

	/** A TOTP generator of a user: its name and seed, and what its codes answer. */
	static final class TotpRequest extends TotpGenerationRequest
	{
		final String userId;
		final String generator;
		final byte[] seed;
		/** "time" (RFC 6238), "counter" (RFC 4226, not bound to a time) or "challenge" (a code per challenge). */
		final String kind;
		final long counter;

		TotpRequest(String userId, String generator, byte[] seed, String kind, long counter) {
			this.userId = userId;
			this.generator = generator;
			this.seed = seed;
			this.kind = kind;
			this.counter = counter;
		}
	}

	/** An otpauth://totp/NAME?secret=BASE32[&challenge=true] or otpauth://hotp/NAME?secret=BASE32[&counter=N] URI. */
	static TotpRequest totpRequest(String userId, String canonical) {
		known(userId);
		Uri uri = Uri.parse(canonical);
		String secret = uri.isHierarchical() ? uri.getQueryParameter("secret") : null;
		if (!"otpauth".equals(uri.getScheme()) || !Arrays.asList("totp", "hotp").contains(uri.getHost()) || secret == null) {
			throw error(AuthenticationErrorCode.InvalidInput, "Not an otpauth://totp/ or otpauth://hotp/ URI with a secret");
		}
		String name = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
		String kind = "hotp".equals(uri.getHost()) ? "counter" : "true".equals(uri.getQueryParameter("challenge")) ? "challenge" : "time";
		String counter = uri.getQueryParameter("counter");
		return new TotpRequest(userId, name.isEmpty() ? "default" : name, CoreState.base32(secret), kind,
				counter != null ? Long.parseLong(counter) : 0);
	}

	private static JSONObject known(String userId) {
		JSONObject user = CoreState.user(userId);
		if (user == null) {
			throw error(AuthenticationErrorCode.InvalidInput, "Unknown user '" + userId + "'");
		}
		return user;
	}

	/** Runs r on the main thread; what it throws rejects the session's future. */
	private static void run(PromiseFuture<Boolean, AuthenticationError> done, Runnable r) {
		TarsusSdk.post(() -> {
			try {
				r.run();
			} catch (AuthenticationError e) {
				done.reject(e);
			} catch (RuntimeException e) {
				Log.e(TAG, "Management session failed", e);
				done.reject(error(AuthenticationErrorCode.Internal, String.valueOf(e)));
			}
		});
	}

	static PromiseFuture<Boolean, AuthenticationError> configuration(TarsusSdk sdk, String userId, Map<String, Object> cc) {
		PromiseFuture<Boolean, AuthenticationError> done = new PromiseFuture<>();
		run(done, () -> {
			known(userId);
			UIAuthenticationConfigurationSession session = sdk.ui.createAuthenticationConfigurationSession(userId);
			session.startSession(new AuthenticationConfigurationSessionServices() {
				@Override
				public UIContext getUiContext() {
					return sdk.action("authenticator_configuration", new JSONObject()).getUiContext();
				}

				@Override
				public void requestRefreshAuthenticators() {
					run(done, () -> session.setAuthenticatorsList(authenticators(userId)));
				}

				@Override
				public void finishSession() {
					run(done, () -> {
						session.endSession();
						done.complete(true);
					});
				}

				@Override
				public PromiseFuture<Void, AuthenticationError> setDefaultAuthenticator(@NonNull ConfigurableAuthenticator authenticator) {
					String kind = authenticator.getDescription().getAuthenticatorId();
					return changeAuthenticator(userId, kind, user -> put(user, "default", kind));
				}

				@Override
				public PromiseFuture<Void, AuthenticationError> registerAuthenticator(@NonNull ConfigurableAuthenticator authenticator, @Nullable Map<String, Object> clientContext) {
					return register(sdk, userId, authenticator.getDescription().getAuthenticatorId(), clientContext);
				}

				@Override
				public PromiseFuture<Void, AuthenticationError> reregisterAuthenticator(@NonNull ConfigurableAuthenticator authenticator, @Nullable Map<String, Object> clientContext) {
					return register(sdk, userId, authenticator.getDescription().getAuthenticatorId(), clientContext);
				}

				@Override
				public PromiseFuture<Void, AuthenticationError> unregisterAuthenticator(@NonNull ConfigurableAuthenticator authenticator, @Nullable Map<String, Object> clientContext) {
					String kind = authenticator.getDescription().getAuthenticatorId();
					return changeAuthenticator(userId, kind, user -> {
						CoreState.obj(user, "authenticators").remove(kind);
						if (kind.equals("totp")) {
							user.remove("totp");
						}
						if (kind.equals(user.optString("default"))) {
							user.remove("default");
						}
					});
				}
			}, sdk.action("authenticator_configuration", new JSONObject()), cc);
			session.setAuthenticatorsList(authenticators(userId));
		});
		return done;
	}

	/** Security questions are left out: only a policy's parameters give the questions to register. */
	private static List<ConfigurableAuthenticator> authenticators(String userId) {
		JSONObject user = CoreState.user(userId);
		List<ConfigurableAuthenticator> list = new ArrayList<>();
		for (String kind : CoreState.REGISTRABLE) {
			if (!kind.equals("questions")) {
				ConfigurableAuthenticator authenticator = new ConfigurableAuthenticator() {};
				authenticator.setDescription(CoreState.description(kind, user));
				authenticator.setAvailableActions(CoreState.authenticator(user, kind) != null
						? Arrays.asList(AuthenticatorConfigurationAction.Reregister, AuthenticatorConfigurationAction.Unregister)
						: Collections.singletonList(AuthenticatorConfigurationAction.Register));
				list.add(authenticator);
			}
		}
		return list;
	}

	private static PromiseFuture<Void, AuthenticationError> changeAuthenticator(String userId, String kind, CoreState.Change change) {
		if (CoreState.authenticator(CoreState.user(userId), kind) == null) {
			return TarsusSdk.rejected(error(AuthenticationErrorCode.NoRegisteredAuthenticator, "'" + kind + "' is not registered"));
		}
		CoreState.update(state -> change.apply(CoreState.user(state, userId)));
		return TarsusSdk.completed(null);
	}

	/** Registration runs as a control flow of that one authenticator, in registration mode. */
	private static PromiseFuture<Void, AuthenticationError> register(TarsusSdk sdk, String userId, String kind, Map<String, Object> cc) {
		ControlFlow flow = new ControlFlow(sdk, userId, kind, null, cc);
		flow.register = true;
		PromiseFuture<Void, AuthenticationError> done = new PromiseFuture<>();
		flow.start().addListener(new ObservableFuture.Listener<AuthenticationResult, AuthenticationError>() {
			@Override
			public void onComplete(AuthenticationResult result) {
				done.complete(null);
			}

			@Override
			public void onReject(AuthenticationError error) {
				done.reject(error);
			}
		});
		return done;
	}

	static PromiseFuture<Boolean, AuthenticationError> devices(TarsusSdk sdk, String userId, Map<String, Object> cc) {
		PromiseFuture<Boolean, AuthenticationError> done = new PromiseFuture<>();
		run(done, () -> {
			known(userId);
			UIDeviceManagementSession session = sdk.ui.createDeviceManagementSession(userId);
			DeviceManagementSessionServices services = new DeviceManagementSessionServices() {
				@Override
				public UIContext getUiContext() {
					return sdk.action("device_management", new JSONObject()).getUiContext();
				}

				@Override
				public void requestRefreshDevices() {
					run(done, () -> session.setSessionDevicesList(CoreState.devices(CoreState.user(userId))));
				}

				@Override
				public void finishSession() {
					run(done, () -> {
						session.endSession();
						done.complete(true);
					});
				}

				@Override
				public PromiseFuture<Boolean, AuthenticationError> removeDevice(@NonNull ManagedDevice device, @Nullable Map<String, Object> clientContext) {
					return changeDevice(userId, device.getInfo().getDeviceHwId(), null);
				}

				@Override
				public PromiseFuture<Boolean, AuthenticationError> renameDevice(@NonNull ManagedDevice device, @NonNull String newName, @Nullable Map<String, Object> clientContext) {
					if (newName.trim().isEmpty()) {
						return TarsusSdk.rejected(error(AuthenticationErrorCode.InvalidInput, "The device name must not be empty"));
					}
					PromiseFuture<Boolean, AuthenticationError> renamed = changeDevice(userId, device.getInfo().getDeviceHwId(), newName);
					// The UI keeps the devices it was given: the renamed one shows its new name.
					if (CoreState.device(CoreState.user(userId), device.getInfo().getDeviceHwId()) != null) {
						put(((CoreState.Device) device).json, "name", newName);
					}
					return renamed;
				}

				@Override
				public PromiseFuture<Boolean, AuthenticationError> removeCurrentDeviceAndFinishSession(@Nullable Map<String, Object> clientContext) {
					PromiseFuture<Boolean, AuthenticationError> removed = changeDevice(userId, CoreState.user(userId).optString("device"), null);
					finishSession();
					return removed;
				}
			};
			session.startSession(services, sdk.action("device_management", new JSONObject()), cc);
			session.setSessionDevicesList(CoreState.devices(CoreState.user(userId)));
		});
		return done;
	}

	/** Renames the device, or removes it when newName is null; removing this device unbinds the user. */
	private static PromiseFuture<Boolean, AuthenticationError> changeDevice(String userId, String deviceId, String newName) {
		JSONObject user = CoreState.user(userId);
		if (user == null || CoreState.device(user, deviceId) == null) {
			return TarsusSdk.rejected(error(AuthenticationErrorCode.InvalidInput, "Unknown device '" + deviceId + "'"));
		}
		CoreState.update(state -> {
			JSONObject u = CoreState.user(state, userId);
			if (newName != null) {
				put(CoreState.device(u, deviceId), "name", newName);
			} else {
				CoreState.removeDevice(u, deviceId);
			}
		});
		return TarsusSdk.completed(true);
	}

	/**
	 * The approvals of the request's user, or the one approval its ticket (or the push's
	 * "approval_id") names; a ticket of an anonymous flow is approved by the signed-in user.
	 */
	static PromiseFuture<Boolean, AuthenticationError> approvals(TarsusSdk sdk, MobileApprovePushRequestPayload request, Map<String, Object> cc) {
		PromiseFuture<Boolean, AuthenticationError> done = new PromiseFuture<>();
		run(done, () -> {
			JSONObject json = request.getJsonPayload();
			String approvalId = json != null ? json.optString("approval_id", null) : request.getUserTicket();
			String requested = json != null ? json.optString("user_id", null) : request.getUserId();
			if (approvalId != null) {
				JSONObject approval = CoreState.approval(CoreState.load(), approvalId);
				if (approval == null) {
					throw error(AuthenticationErrorCode.InvalidInput, "Unknown approval '" + approvalId + "'");
				}
				requested = approval.optString("user", sdk.sessionUser());
			}
			String userId = requested;
			known(userId);
			UIApprovalsSession session = sdk.ui.createApprovalsSession(userId);
			ApprovalManagementSessionServices services = new ApprovalManagementSessionServices() {
				@Override
				public UIContext getUiContext() {
					return sdk.action("approvals", new JSONObject()).getUiContext();
				}

				@Override
				public void requestRefreshApprovals() {
					run(done, () -> session.setSessionApprovalsList(CoreState.pendingApprovals(userId, approvalId)));
				}

				@Override
				public void finishSession() {
					run(done, () -> {
						session.endSession();
						done.complete(true);
					});
				}

				/** Approving takes the user's authentication on this device. */
				@Override
				public PromiseFuture<AuthenticationResult, AuthenticationError> approve(@NonNull ManagedMobileApproval approval, @Nullable Map<String, Object> clientContext) {
					String id = ((CoreState.Approval) approval).id;
					String status = CoreState.status(CoreState.approval(CoreState.load(), id));
					if (!status.equals("pending")) {
						return TarsusSdk.rejected(error(AuthenticationErrorCode.PolicyRejection, "The approval is " + status));
					}
					PromiseFuture<AuthenticationResult, AuthenticationError> result = new PromiseFuture<>();
					new ControlFlow(sdk, userId, null, null, clientContext).start().addListener(new ObservableFuture.Listener<AuthenticationResult, AuthenticationError>() {
						@Override
						public void onComplete(AuthenticationResult authentication) {
							CoreState.setApprovalStatus(id, "approved");
							result.complete(authentication);
						}

						@Override
						public void onReject(AuthenticationError error) {
							result.reject(error);
						}
					});
					return result;
				}

				@Override
				public PromiseFuture<Boolean, AuthenticationError> deny(@NonNull ManagedMobileApproval approval) {
					String id = ((CoreState.Approval) approval).id;
					String status = CoreState.status(CoreState.approval(CoreState.load(), id));
					if (!status.equals("pending")) {
						return TarsusSdk.rejected(error(AuthenticationErrorCode.PolicyRejection, "The approval is " + status));
					}
					CoreState.setApprovalStatus(id, "denied");
					return TarsusSdk.completed(true);
				}
			};
			session.setSessionApprovalsList(CoreState.pendingApprovals(userId, approvalId));
			session.startSession(services, sdk.action("approvals", new JSONObject()), cc);
		});
		return done;
	}

	/**
	 * Shows the codes of the user's TOTP generator; a request provisions its generator first. A new
	 * time code follows at the end of each 30-second period until the session finishes; a counter
	 * generator gives the next counter's code, a challenge generator the code of the challenge asked.
	 */
	static PromiseFuture<Boolean, AuthenticationError> totp(TarsusSdk sdk, TotpRequest request, String userId, Map<String, Object> cc) {
		PromiseFuture<Boolean, AuthenticationError> done = new PromiseFuture<>();
		run(done, () -> {
			String owner = request != null ? request.userId : userId;
			if (request != null) {
				CoreState.update(state -> {
					JSONObject totp = put(new JSONObject(), "seed", CoreState.toHex(request.seed));
					put(put(totp, "kind", request.kind), "counter", request.counter);
					put(CoreState.user(state, owner), "totp", put(totp, "generator", request.generator));
				});
			}
			JSONObject totp = known(owner).optJSONObject("totp");
			if (totp == null) {
				throw error(AuthenticationErrorCode.NoRegisteredAuthenticator, "No TOTP generator is provisioned for '" + owner + "'");
			}
			byte[] seed = CoreState.hex(totp.optString("seed"));
			UITotpGenerationSession session = sdk.ui.createTotpGenerationSession(owner, totp.optString("generator"));
			session.startSession(new TotpGenerationSessionServices() {
				/** Counts the code generations started; a finished session has -1. */
				private int mGeneration;

				@Override
				public UIContext getUiContext() {
					return sdk.action("generate_totp", new JSONObject()).getUiContext();
				}

				@Override
				public void startCodeGeneration() {
					run(done, () -> {
						if (totp.optString("kind").equals("challenge")) {
							challenge();
						} else {
							code(++mGeneration);
						}
					});
				}

				private void challenge() {
					session.promiseChallengeInput().addListener(new ObservableFuture.Listener<InputOrControlResponse<TotpChallengeInput>, Void>() {
						@Override
						public void onComplete(InputOrControlResponse<TotpChallengeInput> input) {
							if (input.getResponse() != null) {
								run(done, () -> session.setTotpCode(CoreState.otp(seed, input.getResponse().getChallenge().getBytes(StandardCharsets.UTF_8)), null, null));
							}
						}

						@Override
						public void onReject(Void error) {
						}
					});
				}

				private void code(int generation) {
					if (generation != mGeneration) {
						return;
					}
					if (totp.optString("kind").equals("counter")) {
						long counter = known(owner).optJSONObject("totp").optLong("counter");
						CoreState.update(state -> put(CoreState.user(state, owner).optJSONObject("totp"), "counter", counter + 1));
						session.setTotpCode(CoreState.otp(seed, ByteBuffer.allocate(8).putLong(counter).array()), null, null);
						return;
					}
					long now = System.currentTimeMillis();
					int left = CoreState.TOTP_PERIOD - (int) (now / 1000 % CoreState.TOTP_PERIOD);
					session.setTotpCode(CoreState.totp(seed, now), CoreState.TOTP_PERIOD, left);
					new Handler(Looper.getMainLooper()).postDelayed(() -> run(done, () -> code(generation)), 1000L * left);
				}

				@Override
				public void finishSession() {
					run(done, () -> {
						mGeneration = -1;
						session.endSession();
						done.complete(true);
					});
				}
			}, sdk.action("generate_totp", new JSONObject()), cc);
		});
		return done;
	}
}
