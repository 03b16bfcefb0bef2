/*
 * Stand-in for the SDK core (see README): runs one control flow as the vendor's scripts and server
 * would, on the state of CoreState, driving the UIHandler on the main thread. A policy id names
 * its steps, comma-separated; each step reads its texts and settings from the parameters JSON.
 */
package com.ts.mobile.tarsus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.ActionEscapeOptionPresentation;
import com.ts.mobile.sdk.ActionEscapeRequest;
import com.ts.mobile.sdk.AudioAcquisitionStepDescription;
import com.ts.mobile.sdk.AudioInputResponse;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationErrorRecovery;
import com.ts.mobile.sdk.AuthenticationOption;
import com.ts.mobile.sdk.AuthenticationResult;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorFallbackAction;
import com.ts.mobile.sdk.AuthenticatorSessionMode;
import com.ts.mobile.sdk.CameraAcquisitionStepDescription;
import com.ts.mobile.sdk.CameraInputResponse;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.DeviceBiometricsInput;
import com.ts.mobile.sdk.FingerprintInput;
import com.ts.mobile.sdk.FingerprintPromptController;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.MobileApproveOtp;
import com.ts.mobile.sdk.MobileApproveTarget;
import com.ts.mobile.sdk.MultiInputStepDescription;
import com.ts.mobile.sdk.OtpChannel;
import com.ts.mobile.sdk.OtpFormatNumeric;
import com.ts.mobile.sdk.OtpInputOtpSubmission;
import com.ts.mobile.sdk.OtpTarget;
import com.ts.mobile.sdk.PasswordInput;
import com.ts.mobile.sdk.PatternInput;
import com.ts.mobile.sdk.PinInput;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.PromotionControlRequest;
import com.ts.mobile.sdk.PromotionInput;
import com.ts.mobile.sdk.QrCodeFormat;
import com.ts.mobile.sdk.RedirectType;
import com.ts.mobile.sdk.ScanQrSession;
import com.ts.mobile.sdk.SecurityQuestion;
import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.sdk.SecurityQuestionInputResponse;
import com.ts.mobile.sdk.SecurityQuestionStepDescription;
import com.ts.mobile.sdk.StartActivityReason;
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput;
import com.ts.mobile.sdk.TicketId;
import com.ts.mobile.sdk.TicketIdFormat;
import com.ts.mobile.sdk.TicketWaitingInformation;
import com.ts.mobile.sdk.TotpInputCodeSubmission;
import com.ts.mobile.sdk.TotpTarget;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIAuthenticatorSessionMobileApprove;
import com.ts.mobile.sdk.UIAuthenticatorSessionOtp;
import com.ts.mobile.sdk.UIAuthenticatorSessionTotp;
import com.ts.mobile.sdk.UIFormSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.UIMultiInputAuthenticationSession;
import com.ts.mobile.sdk.UIPromotionSession;
import com.ts.mobile.sdk.UITicketWaitSession;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusplugin.FormExtensionPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executor;

import static com.ts.mobile.tarsus.CoreState.put;
import static com.ts.mobile.tarsus.TarsusSdk.error;

@SuppressWarnings({"unchecked", "rawtypes"})
final class ControlFlow
{
	static final List<String> STEPS = Arrays.asList("pin", "password", "pattern", "fingerprint", "device_biometrics",
			"native_face", "face", "voice", "questions", "otp", "totp", "mobile_approve", "placeholder", "select", "fallback",
			"confirmation", "information", "rejection", "redirect", "json_data", "scan_qr", "ticket_wait", "form",
			"promotion", "unregistration", "invalidated", "start_activity");
	private static final String TAG = Log.getLogTag(ControlFlow.class);

	interface Then<V>
	{
		void run(V value);
	}

	/** An escape option of a step; choosing it runs its steps in place of the rest of the policy. */
	static final class EscapeOption extends ActionEscapeOption
	{
		String steps;
	}

	final PromiseFuture<AuthenticationResult, AuthenticationError> future = new PromiseFuture<>();
	/** Registers the user with a PIN and records this device. */
	boolean bind;
	/** The policy's authenticators register even when they are registered already. */
	boolean register;
	private String mUserId;
	private final TarsusSdk mSdk;
	private final UIHandler mUi;
	private final Map<String, Object> mCc;
	private final JSONObject mParams;
	private final String mPolicy;
	private final String mSessionId = UUID.randomUUID().toString();
	private final Deque<String> mSteps = new ArrayDeque<>();
	/** Ends the UI sessions that are open, the latest on top. */
	private final Deque<Runnable> mOpen = new ArrayDeque<>();
	private final JSONObject mData = new JSONObject();
	private PolicyAction mAction;
	private boolean mDone;

	ControlFlow(TarsusSdk sdk, String userId, String policy, JSONObject params, Map<String, Object> clientContext) {
		mSdk = sdk;
		mUi = sdk.ui;
		mUserId = userId;
		mPolicy = policy;
		mParams = params != null ? params : new JSONObject();
		mCc = clientContext;
	}

	PromiseFuture<AuthenticationResult, AuthenticationError> start() {
		if (mUi == null) {
			return TarsusSdk.rejected(error(AuthenticationErrorCode.AppImplementation, "No UI handler is set"));
		}
		mSdk.current = this;
		post(() -> {
			mUi.controlFlowStarting(mCc);
			roundTrip(null, () -> {
				if (!bind && mUserId != null && !CoreState.isBound(user())) {
					throw error(AuthenticationErrorCode.InvalidInput, "User '" + mUserId + "' is not bound on this device");
				}
				if (bind) {
					mSteps.add("pin");
				} else {
					plan(mPolicy);
				}
				next();
			});
		});
		return future;
	}

	void cancel() {
		fail(error(AuthenticationErrorCode.UserCanceled, "The control flow was cancelled"));
	}

	/** A null policy authenticates with the user's authenticators, through a menu when several are usable. */
	private void plan(String policy) {
		if (policy == null) {
			List<String> usable = usable();
			mSteps.add(usable.size() == 1 ? usable.get(0) : "select");
			return;
		}
		for (String step : policy.split(",")) {
			if (!STEPS.contains(step.trim())) {
				throw error(AuthenticationErrorCode.Internal, "Unknown policy step '" + step.trim() + "'");
			}
			mSteps.add(step.trim());
		}
	}

	private JSONObject user() {
		return CoreState.user(mUserId);
	}

	/** The user's registered authenticators that aren't locked. */
	private List<String> usable() {
		List<String> usable = new ArrayList<>();
		for (String kind : CoreState.registered(user())) {
			if (!CoreState.authenticator(user(), kind).optBoolean("locked")) {
				usable.add(kind);
			}
		}
		return usable;
	}

	private JSONObject params(String step) {
		JSONObject own = mParams.optJSONObject(step);
		return own != null ? own : mParams;
	}

	private static String text(JSONObject p, String key, int defaultRes) {
		return p.has(key) ? p.optString(key) : defaultRes == 0 ? "" : TarsusEngine.context.getString(defaultRes);
	}

	private static boolean isAuthenticator(String step) {
		return CoreState.type(step) != null || step.equals("placeholder");
	}

	private void next() {
		if (mAction != null) {
			mUi.controlFlowActionEnded(null, mAction, mCc);
			mAction = null;
		}
		String step = mSteps.poll();
		if (step == null) {
			finish();
			return;
		}
		JSONObject p = params(step);
		if (isAuthenticator(step)) {
			String fallback = null;
			if ("fallback".equals(mSteps.peek())) {
				mSteps.poll();
				fallback = mSteps.poll();
				if (fallback == null || !isAuthenticator(fallback)) {
					throw error(AuthenticationErrorCode.Internal, "'fallback' must stand between two authenticator steps");
				}
			}
			Auth auth = new Auth(step, register || bind, fallback, this::next);
			mAction = auth.action;
			mUi.controlFlowActionStarting(mAction, mCc);
			auth.start();
			return;
		}
		PolicyAction action = mAction = mSdk.action(step.equals("select") ? "authentication" : step, p);
		mUi.controlFlowActionStarting(action, mCc);
		switch (step) {
			case "select":
				select(p.has("authenticators") ? CoreState.strings(p.optJSONArray("authenticators")) : CoreState.registered(user()), action, this::next);
				break;
			case "fallback":
				next();
				break;
			case "confirmation":
				await(mUi.getConfirmationInput(text(p, "title", 0), text(p, "text", 0), text(p, "continue", android.R.string.ok),
						text(p, "cancel", android.R.string.cancel), action, mCc), in -> {
					if (in.getActionEscapeRequest() != null) {
						escape(in.getActionEscapeRequest());
					} else if (Integer.valueOf(0).equals(in.getUserChoice())) {
						roundTrip(action, this::next);
					} else {
						cancel();
					}
				});
				break;
			case "information":
				await(mUi.getInformationResponse(text(p, "title", 0), text(p, "text", 0), text(p, "button", android.R.string.ok),
						action, mCc), in -> {
					if (in.getActionEscapeRequest() != null) {
						escape(in.getActionEscapeRequest());
					} else {
						roundTrip(action, this::next);
					}
				});
				break;
			case "rejection":
				JSONObject reason = p.optJSONObject("reason");
				JSONObject rejection = put(new JSONObject(), "reason", reason != null ? reason : put(new JSONObject(), "type", "policy"));
				await(mUi.handlePolicyRejection(p.optString("title", null), p.optString("text", null), p.optString("button", null),
						rejection, action, mCc), in -> fail(error(AuthenticationErrorCode.PolicyRejection,
						p.optString("text", "The policy rejected the request"))));
				break;
			case "redirect":
				String policy = p.optString("policy", null);
				String to = p.optString("user_id", null);
				await(mUi.handlePolicyRedirect(RedirectType.Authenticate, policy, to, p.optJSONObject("payload"), mCc), in -> {
					if (to != null) {
						if (!CoreState.isBound(CoreState.user(to))) {
							throw error(AuthenticationErrorCode.InvalidInput, "User '" + to + "' is not bound on this device");
						}
						mUserId = to;
					}
					mSteps.clear();
					plan(policy);
					roundTrip(action, this::next);
				});
				break;
			case "json_data":
				await(mUi.processJsonData(p, action, mCc), result -> {
					if (Boolean.TRUE.equals(result.getContinueProcessing())) {
						next();
					} else {
						cancel();
					}
				});
				break;
			case "scan_qr":
				ScanQrSession scan = mUi.createScanQrSession(action, mCc);
				scan.startSession(mCc, action);
				mOpen.push(scan::endSession);
				await(scan.getScanQrResponse(text(p, "instructions", 0), QrCodeFormat.Binary), r -> {
					if (r.getActionEscapeRequest() != null || r.getControlRequest() != null) {
						close();
						if (r.getActionEscapeRequest() != null) {
							escape(r.getActionEscapeRequest());
						} else {
							cancel();
						}
						return;
					}
					String code = r.getResponse().getQrCodeResult().getQrCode();
					roundTrip(action, () -> {
						if (p.has("qr_code") && !p.optString("qr_code").equals(code)) {
							throw error(AuthenticationErrorCode.InvalidInput, "The scanned code is not the expected one");
						}
						put(mData, "scan_qr", code);
						close();
						next();
					});
				});
				break;
			case "ticket_wait":
				UITicketWaitSession wait = mUi.createTicketWaitSession(action, mCc);
				wait.startSession(action, mCc);
				String ticket = newApproval(p);
				mOpen.push(() -> {
					cancelApproval(ticket);
					wait.endSession();
				});
				TicketId id = new TicketId() {};
				id.setFormat("qr".equals(p.optString("format")) ? TicketIdFormat.Qr : TicketIdFormat.Alphanumeric);
				id.setValue(id.getFormat() == TicketIdFormat.Qr ? qrImage(ticket) : ticket);
				TicketWaitingInformation info = new TicketWaitingInformation() {};
				info.setTicketId(id);
				info.setTitle(text(p, "title", 0));
				info.setText(text(p, "text", 0));
				wait.setWaitingTicket(info);
				waitForTicket(wait, ticket);
				break;
			case "form":
				String formId = p.optString("form_id", "form");
				UIFormSession created = null;
				for (Object extension : mSdk.extensions) {
					if (created == null && extension instanceof FormExtensionPoint) {
						created = ((FormExtensionPoint) extension).createFormSession(formId, p);
					}
				}
				UIFormSession form = created != null ? created : mUi.createFormSession(formId, p);
				form.startSession(mCc, action);
				mOpen.push(form::endSession);
				form(form, formId, action, p);
				break;
			case "promotion":
				UIPromotionSession promotion = mUi.createRegistrationPromotionSession(mUserId, action);
				promotion.startSession(mCc, action);
				mOpen.push(promotion::endSession);
				await(promotion.promptIntroduction(text(p, "title", 0), text(p, "text", 0), text(p, "continue", android.R.string.ok),
						text(p, "cancel", android.R.string.cancel)), in -> promotion(promotion, in, p));
				break;
			case "unregistration":
				String kind = p.optString("authenticator");
				if (CoreState.authenticator(user(), kind) == null) {
					throw error(AuthenticationErrorCode.NoRegisteredAuthenticator, "No registered authenticator '" + kind + "'");
				}
				await(mUi.handleAuthenticatorUnregistration(CoreState.description(kind, user()), false, action, mCc), in -> {
					if (Integer.valueOf(0).equals(in.getUserChoice())) {
						unregister(kind);
					}
					roundTrip(action, this::next);
				});
				break;
			case "invalidated":
				String invalidated = p.optString("authenticator", "fingerprint");
				if (CoreState.authenticator(user(), invalidated) == null) {
					next();
					break;
				}
				AuthenticatorDescription description = CoreState.description(invalidated, user());
				unregister(invalidated);
				await(mUi.localAuthenticatorInvalidated(description, mCc), again -> {
					if (Boolean.TRUE.equals(again)) {
						new Auth(invalidated, true, null, this::next).start();
					} else {
						next();
					}
				});
				break;
			case "start_activity":
				Intent intent = new Intent(p.optString("action", Intent.ACTION_VIEW));
				if (p.has("uri")) {
					intent.setData(Uri.parse(p.optString("uri")));
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mUi.startActivity(intent, StartActivityReason.Authentication, action, mCc);
				next();
				break;
			default:
				throw error(AuthenticationErrorCode.Internal, "Unknown policy step '" + step + "'");
		}
	}

	private void promotion(UIPromotionSession session, PromotionInput in, JSONObject p) {
		if (in.getActionEscapeRequest() != null) {
			close();
			escape(in.getActionEscapeRequest());
		} else if (in.getSelectedAuthenticator() != null) {
			new Auth(in.getSelectedAuthenticator().getAuthenticatorId(), true, null, () -> {
				close();
				next();
			}).start();
		} else if (in.getControlRequest() == PromotionControlRequest.Continue) {
			List<String> kinds = p.has("authenticators") ? CoreState.strings(p.optJSONArray("authenticators")) : CoreState.REGISTRABLE;
			List<AuthenticatorDescription> offer = new ArrayList<>();
			for (String kind : kinds) {
				if (CoreState.authenticator(user(), kind) == null) {
					offer.add(CoreState.description(kind, user()));
				}
			}
			await(session.setPromotedAuthenticators(offer), next -> promotion(session, next, p));
		} else if (in.getControlRequest() == PromotionControlRequest.Skip) {
			close();
			next();
		} else {
			close();
			cancel();
		}
	}

	/** The server refuses a submission holding the value of the step's "refused" error ({fault, value, name}), else goes on. */
	private void form(UIFormSession form, String formId, PolicyAction action, JSONObject p) {
		await(form.promiseFormInput(), in -> {
			if (in.getFormInput() == null) {
				close();
				cancel();
				return;
			}
			roundTrip(action, () -> {
				JSONObject refused = p.optJSONObject("refused");
				if (refused != null && refused.optString("value").equals(String.valueOf(find(in.getFormInput(), refused.optString("fault"))))) {
					form.onError(refused);
					form(form, formId, action, p);
					return;
				}
				form.onContinue(null);
				put(mData, formId, in.getFormInput());
				close();
				next();
			});
		});
	}

	/** The value under key in json or in the objects it holds, or null. */
	private static Object find(JSONObject json, String key) {
		Object found = json.opt(key);
		for (Iterator<String> keys = json.keys(); found == null && keys.hasNext(); ) {
			JSONObject inner = json.optJSONObject(keys.next());
			found = inner != null ? find(inner, key) : null;
		}
		return found;
	}

	private void select(List<String> kinds, PolicyAction action, Runnable done) {
		boolean disabled = Boolean.TRUE.equals(mUi.shouldIncludeDisabledAuthenticatorsInMenu(action, mCc));
		List<AuthenticationOption> options = new ArrayList<>();
		for (String kind : kinds) {
			AuthenticatorDescription d = CoreState.description(kind, user());
			if (disabled || (!d.getLocked() && d.getSupportedOnDevice())) {
				AuthenticationOption option = new AuthenticationOption() {};
				option.setAuthenticator(d);
				options.add(option);
			}
		}
		if (options.isEmpty()) {
			throw kinds.isEmpty() ? error(AuthenticationErrorCode.NoRegisteredAuthenticator, "No registered authenticator")
					: error(AuthenticationErrorCode.AllAuthenticatorsLocked, "No authenticator can be used");
		}
		await(mUi.selectAuthenticator(options, action, mCc), r -> {
			if (r.getSelectedAuthenticator() != null) {
				new Auth(r.getSelectedAuthenticator().getAuthenticatorId(), false, null, done).start();
			} else if (r.getActionEscapeRequest() != null) {
				escape(r.getActionEscapeRequest());
			} else {
				cancel();
			}
		});
	}

	private void escape(ActionEscapeRequest request) {
		ActionEscapeOption option = request.getOption();
		if (option.getPresentation() == ActionEscapeOptionPresentation.Cancel) {
			cancel();
			return;
		}
		put(mData, "escape", option.getDisplayName());
		put(mData, "escape_data", request.getEscapeData());
		mSteps.clear();
		if (option instanceof EscapeOption && ((EscapeOption) option).steps != null) {
			plan(((EscapeOption) option).steps);
		}
		roundTrip(mAction, this::next);
	}

	private void unregister(String kind) {
		CoreState.update(state -> {
			JSONObject user = CoreState.user(state, mUserId);
			CoreState.obj(user, "authenticators").remove(kind);
			if (kind.equals("totp")) {
				user.remove("totp");
			}
		});
	}

	/** An approval that another device (or this one, in an approvals session) gives or denies. */
	private String newApproval(JSONObject p) {
		long now = System.currentTimeMillis();
		JSONObject approval = new JSONObject();
		// The approval is kept in CoreState on this device, not on a server, so it is answered by
		// an approvals session of the same SDK.
		put(approval, "id", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
		put(approval, "user", mUserId);
		put(approval, "title", text(p, "title", 0));
		put(approval, "created", now);
		put(approval, "expires", now + 1000L * p.optInt("expires_in", 300));
		put(approval, "status", "pending");
		CoreState.update(state -> CoreState.array(state, "approvals").put(approval));
		return approval.optString("id");
	}

	private static void cancelApproval(String id) {
		CoreState.update(state -> {
			JSONObject approval = CoreState.approval(state, id);
			if (approval != null && approval.optString("status").equals("pending")) {
				put(approval, "status", "cancelled");
			}
		});
	}

	/** Answers a poll: asks again while the approval is pending. */
	private void approval(String id, Runnable pending, Runnable approved) {
		String status = CoreState.status(CoreState.approval(CoreState.load(), id));
		if (status.equals("pending")) {
			pending.run();
		} else if (status.equals("approved")) {
			approved.run();
		} else {
			throw error(AuthenticationErrorCode.PolicyRejection, "The approval is " + status);
		}
	}

	/** A QR code of the text, as the Base64 PNG image a screen shows. */
	private static String qrImage(String text) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
		} catch (WriterException e) {
			throw new IllegalStateException(e);
		}
	}

	private void waitForTicket(UITicketWaitSession session, String ticket) {
		await(session.promiseInput(), r -> {
			if (r.getActionEscapeRequest() != null) {
				close();
				escape(r.getActionEscapeRequest());
			} else if (r.getControlRequest() != null) {
				close();
				cancel();
			} else {
				approval(ticket, () -> waitForTicket(session, ticket), () -> {
					close();
					roundTrip(mAction, this::next);
				});
			}
		});
	}

	private void finish() {
		while (!mOpen.isEmpty()) {
			close();
		}
		mDone = true;
		AuthenticationResult result = new AuthenticationResult() {};
		// The token is a random UUID made on the device, whereas the SDK core receives its token
		// from the server.
		result.setToken(UUID.randomUUID().toString());
		result.setData(mData);
		if (mUserId != null) {
			long now = System.currentTimeMillis();
			CoreState.update(state -> {
				JSONObject user = CoreState.user(state, mUserId);
				if (bind) {
					JSONObject device = new JSONObject();
					put(device, "id", UUID.randomUUID().toString());
					put(device, "name", mParams.optString("FriendlyDeviceName", Build.MODEL));
					put(device, "model", Build.MODEL);
					put(device, "os_type", "Android");
					put(device, "os_version", Build.VERSION.RELEASE);
					put(device, "registered", now);
					CoreState.array(user, "devices").put(device);
					put(user, "device", device.optString("id"));
				}
				JSONObject device = CoreState.device(user, user.optString("device"));
				put(device, "last_access", now);
				put(device, "use_count", device.optInt("use_count") + 1);
				result.setDeviceId(device.optString("id"));
			});
			mSdk.signedIn(mUserId, result.getToken());
		}
		try {
			mUi.controlFlowEnded(null, mCc);
		} finally {
			future.complete(result);
		}
	}

	void fail(AuthenticationError error) {
		if (mDone) {
			return;
		}
		mDone = true;
		try {
			while (!mOpen.isEmpty()) {
				mOpen.pop().run();
			}
			if (mAction != null) {
				mUi.controlFlowActionEnded(error, mAction, mCc);
			}
			if (error.getErrorCode() == AuthenticationErrorCode.UserCanceled) {
				mUi.controlFlowCancelled(mCc);
			} else {
				mUi.controlFlowEnded(error, mCc);
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "Ending the control flow failed", e);
		} finally {
			future.reject(error);
		}
	}

	private void close() {
		if (!mOpen.isEmpty()) {
			mOpen.pop().run();
		}
	}

	/** Runs r unless the flow is over; what it throws ends the flow. */
	private void run(Runnable r) {
		if (mDone) {
			return;
		}
		try {
			r.run();
		} catch (AuthenticationError e) {
			fail(e);
		} catch (RuntimeException e) {
			Log.e(TAG, "Control flow step failed", e);
			fail(error(AuthenticationErrorCode.Internal, String.valueOf(e)));
		}
	}

	private void post(Runnable r) {
		TarsusSdk.post(() -> run(r));
	}

	/** A UI future's rejection carries nothing: the UI was dismissed, which cancels the flow. */
	private <V, E> void await(PromiseFuture<V, E> future, Then<V> then) {
		future.addListener(new ObservableFuture.Listener<V, E>() {
			@Override
			public void onComplete(V value) {
				post(() -> then.run(value));
			}

			@Override
			public void onReject(E error) {
				post(ControlFlow.this::cancel);
			}
		});
	}

	/** A request to the server: the activity indicator shows until its answer is handled. */
	private void roundTrip(PolicyAction action, Runnable next) {
		// Nothing is sent anywhere here. The indicator ends on the next main-looper turn, and next
		// then runs against CoreState on this device, where the SDK core would wait for its
		// server's reply.
		mUi.startActivityIndicator(action, mCc);
		TarsusSdk.post(() -> {
			mUi.endActivityIndicator(action, mCc);
			run(next);
		});
	}

	/** One authenticator: registers it on first use (or when forced), else verifies its input. */
	private final class Auth
	{
		final String kind;
		final PolicyAction action;
		private final JSONObject p;
		private final String fallback;
		private final Runnable done;
		private final List<String> samples = new ArrayList<>();
		private boolean registering;
		private UIAuthenticatorSession session;
		private int step = 1;
		private int failures;
		private String otp;
		private long otpSent;
		private String approvalId;
		private CancellationSignal signal;

		Auth(String kind, boolean force, String fallback, Runnable done) {
			this.kind = kind;
			this.fallback = fallback;
			this.done = done;
			p = params(kind);
			registering = force || (CoreState.REGISTRABLE.contains(kind) && CoreState.authenticator(user(), kind) == null);
			action = mSdk.action(!registering ? "authentication" : kind.equals("totp") ? "provision_totp" : "registration", p);
		}

		void start() {
			if (mUserId == null) {
				throw error(AuthenticationErrorCode.InvalidInput, "No user for the '" + kind + "' authenticator");
			}
			AuthenticatorDescription description = CoreState.description(kind, user());
			if (!registering && description.getLocked()) {
				throw lockedError();
			}
			if (registering && kind.equals("totp")) {
				byte[] seed = new byte[20];
				CoreState.RANDOM.nextBytes(seed);
				roundTrip(action, () -> register(CoreState.toHex(seed)));
				return;
			}
			session = create();
			UIAuthenticatorSession s = session;
			s.startSession(description, registering ? AuthenticatorSessionMode.Registration : AuthenticatorSessionMode.Authentication, action, mCc);
			mOpen.push(() -> {
				if (signal != null) {
					signal.cancel();
				}
				if (approvalId != null) {
					cancelApproval(approvalId);
				}
				s.endSession();
			});
			switch (kind) {
				case "questions":
				case "voice":
				case "face":
					inputStep();
					break;
				case "otp":
					List<OtpTarget> targets = otpTargets();
					((UIAuthenticatorSessionOtp) session).setAvailableTargets(targets);
					if (targets.size() == 1) {
						send(targets.get(0));
					} else if (!targets.isEmpty()) {
						((UIAuthenticatorSessionOtp) session).setGeneratedOtp(null, null);
					}
					break;
				case "totp":
					TotpTarget target = new TotpTarget() {};
					JSONObject device = CoreState.device(user(), user().optString("device"));
					target.setDescription(device.optString("name"));
					target.setDeviceDetails(CoreState.details(device, true));
					((UIAuthenticatorSessionTotp) session).setAvailableTargets(Collections.singletonList(target));
					((UIAuthenticatorSessionTotp) session).setTargetDevices(Collections.singletonList(target));
					((UIAuthenticatorSessionTotp) session).setChallenge(null);
					break;
				case "mobile_approve":
					List<MobileApproveTarget> devices = new ArrayList<>();
					JSONArray all = CoreState.array(user(), "devices");
					for (int i = 0; i < all.length(); i++) {
						MobileApproveTarget t = new MobileApproveTarget() {};
						t.setDescription(all.optJSONObject(i).optString("name"));
						t.setDeviceDetails(CoreState.details(all.optJSONObject(i), all.optJSONObject(i).optString("id").equals(user().optString("device"))));
						devices.add(t);
					}
					((UIAuthenticatorSessionMobileApprove) session).setAvailableTargets(devices);
					break;
				default:
					break;
			}
			ask();
		}

		private UIAuthenticatorSession create() {
			switch (kind) {
				case "pin":
					JSONObject pin = CoreState.authenticator(user(), "pin");
					return mUi.createPinAuthSession(mSessionId, mUserId, registering || pin == null ? p.optInt("length", 4) : pin.optInt("length"));
				case "password": return mUi.createPasswordAuthSession(mSessionId, mUserId);
				case "pattern": return mUi.createPatternAuthSession(mSessionId, mUserId, p.optInt("grid_width", 3), p.optInt("grid_height", 3));
				case "fingerprint": return mUi.createFingerprintAuthSession(mSessionId, mUserId);
				case "device_biometrics": return mUi.createDeviceBiometricsAuthSession(mSessionId, mUserId);
				case "native_face": return mUi.createNativeFaceAuthSession(mSessionId, mUserId);
				case "face": return mUi.createFaceAuthSession(mSessionId, mUserId);
				case "voice": return mUi.createVoiceAuthSession(mSessionId, mUserId);
				case "questions": return mUi.createSecurityQuestionAuthSession(mSessionId, mUserId);
				case "totp": return mUi.createTotpAuthSession(mSessionId, mUserId);
				case "otp":
					List<OtpTarget> targets = otpTargets();
					return mUi.createOtpAuthSession(mSessionId, kind, targets, targets.size() == 1 ? targets.get(0) : null);
				case "mobile_approve": return mUi.createMobileApproveAuthSession(mSessionId, kind, text(p, "instructions", 0));
				default:
					return mUi.createPlaceholderAuthSession(mSessionId, mUserId, text(p, "title", 0), text(p, "subtitle", 0),
							text(p, "image", 0), text(p, "type", 0));
			}
		}

		/** The registered questions when authenticating; the "questions" parameter ([{id, text}]) when registering. */
		private JSONArray questions() {
			JSONArray questions = registering ? p.optJSONArray("questions") : CoreState.authenticator(user(), kind).optJSONArray("questions");
			if (questions == null) {
				throw error(AuthenticationErrorCode.Internal, "No security questions in the parameters");
			}
			return questions;
		}

		private void inputStep() {
			MultiInputStepDescription description;
			if (kind.equals("questions")) {
				JSONArray questions = questions();
				List<SecurityQuestion> list = new ArrayList<>();
				// Registration asks all questions at once; authentication asks one per step.
				for (int i = registering ? 0 : step - 1; i < (registering ? questions.length() : step); i++) {
					SecurityQuestion q = new SecurityQuestion() {};
					q.setSecurityQuestionId(questions.optJSONObject(i).optString("id"));
					q.setSecurityQuestionText(questions.optJSONObject(i).optString("text"));
					list.add(q);
				}
				SecurityQuestionStepDescription d = new SecurityQuestionStepDescription() {};
				d.setSecurityQuestions(list);
				d.setMinAnswersNeeded(registering ? p.optInt("min_answers", list.size()) : list.size());
				description = d;
			} else if (kind.equals("voice")) {
				AudioAcquisitionStepDescription d = new AudioAcquisitionStepDescription() {};
				d.setPassphraseText(text(p, "passphrase", 0));
				d.setStepTag("voice_000");
				description = d;
			} else {
				CameraAcquisitionStepDescription d = new CameraAcquisitionStepDescription() {};
				d.setAcquisitionChallenges(CoreState.strings(p.optJSONArray("challenges")));
				description = d;
			}
			((UIMultiInputAuthenticationSession) session).setInputStep(step, steps(), description);
		}

		/** Voice and face take the "samples" parameter's number of samples to register, one to verify; questions one step each to verify. */
		private int steps() {
			if (kind.equals("questions")) {
				return registering ? 1 : questions().length();
			}
			return registering ? p.optInt("samples", 1) : 1;
		}

		private void ask() {
			await(session.promiseInput(), r -> {
				InputOrControlResponse response = (InputOrControlResponse) r;
				if (response.getActionEscapeRequest() != null) {
					close();
					escape(response.getActionEscapeRequest());
				} else if (response.getControlRequest() != null) {
					control(response.getControlRequest().getRequestType(), true);
				} else {
					input(response.getResponse());
				}
			});
		}

		private void retry() {
			samples.clear();
			step = 1;
			if (session instanceof UIMultiInputAuthenticationSession) {
				inputStep();
			}
			ask();
		}

		private void input(InputResponseType in) {
			if (in instanceof TargetBasedAuthenticatorInput) {
				TargetBasedAuthenticatorInput targeted = (TargetBasedAuthenticatorInput) in;
				List selected = targeted.getSelectedTargets();
				if (selected != null && !selected.isEmpty()) {
					if (kind.equals("otp")) {
						send((OtpTarget) selected.get(0));
						ask();
					} else if (kind.equals("totp")) {
						((UIAuthenticatorSessionTotp) session).setTargetDevices(selected);
						ask();
					} else {
						approvalId = newApproval(p);
						MobileApproveOtp code = null;
						if (p.optBoolean("otp")) {
							code = new MobileApproveOtp() {};
							code.setValue(CoreState.digits(6));
						}
						((UIAuthenticatorSessionMobileApprove) session).setCreatedApprovalInfo(selected, code);
						roundTrip(action, this::ask);
					}
					return;
				}
				in = targeted.getAuthenticatorInput();
			}
			switch (kind) {
				case "fingerprint":
					fingerprint(((FingerprintInput) in).getPrompt());
					return;
				case "device_biometrics":
					DeviceBiometricsInput b = (DeviceBiometricsInput) in;
					biometricPrompt(b.getTitle(), b.getSubtitle(), b.getPrompt(), b.getCancelText());
					return;
				case "native_face":
					biometricPrompt(text(p, "title", 0), text(p, "subtitle", 0), text(p, "prompt", 0), text(p, "cancel", android.R.string.cancel));
					return;
				case "mobile_approve":
					if (approvalId == null) {
						throw error(AuthenticationErrorCode.InvalidInput, "No device was asked for an approval");
					}
					roundTrip(action, () -> approval(approvalId, this::ask, this::verified));
					return;
				case "placeholder":
					roundTrip(action, this::verified);
					return;
				case "voice":
					samples.add(String.valueOf(((AudioInputResponse) in).getAcquisitionResponse()));
					break;
				case "face":
					samples.add(String.valueOf(((CameraInputResponse) in).getAcquisitionResponse()));
					break;
				case "questions":
					Map<String, String> answers = new TreeMap<>();
					if (!samples.isEmpty()) {
						// The answers of the earlier steps join this step's.
						JSONObject earlier = answers();
						for (Iterator<String> ids = earlier.keys(); ids.hasNext(); ) {
							String id = ids.next();
							answers.put(id, earlier.optString(id));
						}
						samples.clear();
					}
					for (SecurityQuestionAndAnswer a : ((SecurityQuestionInputResponse) in).getAnswers()) {
						String answer = a.getAnswer().getAnswerText().trim().toLowerCase(Locale.ROOT);
						if (!answer.isEmpty()) {
							answers.put(a.getQuestion().getSecurityQuestionId(), answer);
						}
					}
					samples.add(new JSONObject(answers).toString());
					break;
				default:
					samples.add(in instanceof PinInput ? ((PinInput) in).getPin() : in instanceof PasswordInput ? ((PasswordInput) in).getPassword()
							: in instanceof PatternInput ? ((PatternInput) in).getPattern() : in instanceof OtpInputOtpSubmission
							? ((OtpInputOtpSubmission) in).getOtp() : ((TotpInputCodeSubmission) in).getCode());
			}
			if (step < steps()) {
				step++;
				inputStep();
				ask();
				return;
			}
			roundTrip(action, this::check);
		}

		private String digest(String sample) {
			return CoreState.digest(mUserId, kind, sample);
		}

		private void check() {
			if (registering) {
				String invalid = invalid();
				if (invalid != null) {
					recover(error(AuthenticationErrorCode.InvalidInput, invalid), null);
				} else if (CoreState.authenticator(user(), kind) != null
						&& CoreState.authenticator(user(), kind).optJSONArray("secrets").toString().contains(digest(samples.get(0)))) {
					recover(error(AuthenticationErrorCode.RegisteredSecretAlreadyInHistory, "The new secret must differ from the current one"), null);
				} else {
					register(null);
				}
				return;
			}
			String sample = samples.get(0);
			boolean matches;
			if (kind.equals("otp")) {
				if (System.currentTimeMillis() - otpSent > 1000L * p.optInt("ttl", 300)) {
					JSONObject data = put(new JSONObject(), "additional_data", put(new JSONObject(), "additional_error_code", 1));
					recover(error(AuthenticationErrorCode.InvalidInput, "The code has expired", data), null);
					return;
				}
				matches = sample.equals(otp);
			} else if (kind.equals("totp")) {
				byte[] seed = CoreState.hex(user().optJSONObject("totp").optString("seed"));
				long now = System.currentTimeMillis();
				matches = false;
				for (int window = -1; window <= 1; window++) {
					matches |= CoreState.totp(seed, now + window * 1000L * CoreState.TOTP_PERIOD).equals(sample);
				}
			} else {
				matches = CoreState.authenticator(user(), kind).optJSONArray("secrets").toString().contains(digest(sample));
			}
			if (matches) {
				verified();
			} else {
				wrong();
			}
		}

		/** Why a new secret can't be registered, or null. */
		private String invalid() {
			String sample = samples.get(0);
			switch (kind) {
				case "pin":
					int length = p.optInt("length", 4);
					return sample.matches("\\d{" + length + "}") ? null : "The PIN must have " + length + " digits";
				case "pattern":
					int min = p.optInt("min_length", 4);
					int max = p.optInt("max_length", 9);
					int dots = sample.isEmpty() ? 0 : sample.split(",").length;
					return dots >= min && dots <= max ? null : "The pattern must join " + min + " to " + max + " dots";
				case "questions":
					int needed = p.optInt("min_answers", questions().length());
					return answers().length() >= needed ? null : "Answer at least " + needed + " questions";
				default:
					return sample.isEmpty() ? "The " + kind + " must not be empty" : null;
			}
		}

		/** The answers given to the security questions, by question id in order; empty answers left out. */
		private JSONObject answers() {
			try {
				return new JSONObject(samples.get(0));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		private void register(String totpSeed) {
			long now = System.currentTimeMillis();
			JSONArray secrets = new JSONArray();
			for (String sample : samples) {
				secrets.put(digest(sample));
			}
			CoreState.update(state -> {
				JSONObject user = CoreState.obj(CoreState.obj(state, "users"), mUserId);
				JSONObject registered = put(new JSONObject(), "registered", now);
				put(registered, "secrets", secrets);
				if (kind.equals("pin")) {
					put(registered, "length", samples.get(0).length());
				} else if (kind.equals("questions")) {
					JSONArray asked = questions();
					JSONArray answered = new JSONArray();
					for (int i = 0; i < asked.length(); i++) {
						if (answers().has(asked.optJSONObject(i).optString("id"))) {
							answered.put(asked.optJSONObject(i));
						}
					}
					put(registered, "questions", answered);
				} else if (totpSeed != null) {
					JSONObject totp = put(new JSONObject(), "seed", totpSeed);
					put(user, "totp", put(totp, "generator", p.optString("generator", "default")));
				}
				put(CoreState.obj(user, "authenticators"), kind, registered);
				if (!user.has("default")) {
					put(user, "default", kind);
				}
			});
			if (session != null) {
				close();
			}
			done.run();
		}

		/** The input checks out (at the server's answer); an expired secret is registered anew in the same session. */
		private void verified() {
			if (registering) {
				register(null);
				return;
			}
			JSONObject registered = CoreState.authenticator(user(), kind);
			long maxAge = 1000L * p.optLong("expires_after", 0);
			if (registered != null && maxAge > 0 && System.currentTimeMillis() - registered.optLong("registered") > maxAge) {
				registering = true;
				session.changeSessionModeToRegistrationAfterExpiration();
				retry();
				return;
			}
			close();
			done.run();
		}

		private void wrong() {
			failures++;
			int max = p.optInt("max_attempts", 3);
			boolean locked = failures >= max;
			if (locked && CoreState.REGISTRABLE.contains(kind)) {
				CoreState.update(state -> put(CoreState.authenticator(CoreState.user(state, mUserId), kind), "locked", true));
			}
			JSONObject additional = put(new JSONObject(), "locked", locked);
			put(additional, "attempts_left", Math.max(0, max - failures));
			AuthenticationError error = error(AuthenticationErrorCode.InvalidInput,
					"Wrong " + kind, put(new JSONObject(), "additional_data", additional));
			recover(error, locked ? lockedError() : null);
		}

		private AuthenticationError lockedError() {
			return usable().isEmpty() ? error(AuthenticationErrorCode.AllAuthenticatorsLocked, "All authenticators are locked")
					: error(AuthenticationErrorCode.AuthenticatorLocked, "The " + kind + " authenticator is locked");
		}

		/** Another authenticator of the user could be used instead. */
		private boolean others() {
			for (String other : usable()) {
				if (!other.equals(kind)) {
					return true;
				}
			}
			return false;
		}

		/** finalError null: the error can be retried; else failing ends the flow with finalError. */
		private void recover(AuthenticationError error, AuthenticationError finalError) {
			List<AuthenticationErrorRecovery> valid = new ArrayList<>();
			if (finalError == null) {
				valid.add(AuthenticationErrorRecovery.RetryAuthenticator);
			}
			if (!registering && others()) {
				valid.add(AuthenticationErrorRecovery.SelectAuthenticator);
			}
			valid.add(AuthenticationErrorRecovery.Fail);
			AuthenticationErrorRecovery byDefault = finalError == null ? AuthenticationErrorRecovery.RetryAuthenticator : AuthenticationErrorRecovery.Fail;
			await(session.promiseRecoveryForError(error, valid, byDefault), r -> {
				if (r == AuthenticationErrorRecovery.RetryAuthenticator && finalError == null) {
					retry();
				} else if ((r == AuthenticationErrorRecovery.SelectAuthenticator || r == AuthenticationErrorRecovery.ChangeAuthenticator)
						&& valid.contains(AuthenticationErrorRecovery.SelectAuthenticator)) {
					close();
					menu();
				} else {
					close();
					fail(finalError != null ? finalError : error);
				}
			});
		}

		private void menu() {
			select(CoreState.registered(user()), mSdk.action("authentication", params("select")), done);
		}

		private void control(ControlRequestType type, boolean mayAsk) {
			switch (type) {
				case RetryAuthenticator:
					retry();
					return;
				case SelectMethod:
				case ChangeMethod:
					if (others()) {
						close();
						menu();
					} else {
						retry();
					}
					return;
				case CancelAuthenticator:
					if (fallback != null) {
						List<AuthenticatorFallbackAction> options = new ArrayList<>(Arrays.asList(AuthenticatorFallbackAction.Retry,
								AuthenticatorFallbackAction.Fallback, AuthenticatorFallbackAction.Cancel));
						if (others()) {
							options.add(AuthenticatorFallbackAction.AuthMenu);
						}
						await(mUi.selectAuthenticatorFallbackAction(options, CoreState.description(fallback, user()), session, action, mCc), a -> {
							if (a == AuthenticatorFallbackAction.Retry) {
								retry();
							} else if (a == AuthenticatorFallbackAction.Fallback) {
								close();
								new Auth(fallback, register, null, done).start();
							} else if (a == AuthenticatorFallbackAction.AuthMenu) {
								close();
								menu();
							} else {
								close();
								cancel();
							}
						});
						return;
					}
					if (mayAsk) {
						List<ControlRequestType> valid = new ArrayList<>(Arrays.asList(ControlRequestType.AbortAuthentication,
								ControlRequestType.RetryAuthenticator));
						if (others()) {
							valid.addAll(Arrays.asList(ControlRequestType.SelectMethod, ControlRequestType.ChangeMethod));
						}
						await(mUi.controlOptionForCancellationRequestInSession(valid, session), c -> control(((ControlRequest) c).getRequestType(), false));
						return;
					}
					// A cancellation answered with a cancellation aborts.
				default:
					close();
					cancel();
			}
		}

		/** Default target: a push notification to this device. */
		private List<OtpTarget> otpTargets() {
			List<OtpTarget> targets = new ArrayList<>();
			JSONArray list = p.optJSONArray("targets");
			for (int i = 0; list != null && i < list.length(); i++) {
				OtpTarget target = new OtpTarget() {};
				target.setDescription(list.optJSONObject(i).optString("description"));
				target.setChannel(OtpChannel.valueOf(list.optJSONObject(i).optString("channel", "Sms")));
				targets.add(target);
			}
			if (list == null) {
				OtpTarget target = new OtpTarget() {};
				target.setDescription(CoreState.device(user(), user().optString("device")).optString("name"));
				target.setChannel(OtpChannel.PushNotification);
				targets.add(target);
			}
			return targets;
		}

		/** Sends a new code to the target; it arrives on this device as a notification. */
		private void send(OtpTarget target) {
			// The code is made here and posted as a local notification whatever the target's
			// channel, where the SDK core leaves delivery to its server.
			otp = CoreState.digits(p.optInt("length", 6));
			otpSent = System.currentTimeMillis();
			Context context = TarsusEngine.context;
			NotificationManager nm = context.getSystemService(NotificationManager.class);
			Notification.Builder notification;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				nm.createNotificationChannel(new NotificationChannel("ts_sdk_otp", "One-time codes", NotificationManager.IMPORTANCE_HIGH));
				notification = new Notification.Builder(context, "ts_sdk_otp");
			} else {
				notification = new Notification.Builder(context);
			}
			nm.notify(mSessionId.hashCode(), notification.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle(target.getDescription()).setContentText(otp).build());
			OtpFormatNumeric format = new OtpFormatNumeric() {};
			format.setOtpLength(otp.length());
			((UIAuthenticatorSessionOtp) session).setGeneratedOtp(format, target);
		}

		private AuthenticationError biometricError(int code, CharSequence message) {
			String reason = code == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT ? "AuthenticatorExternalConfigErrorReasonBiometricsOsLockTemporary"
					: code == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT ? "AuthenticatorExternalConfigErrorReasonBiometricsOsLockPermanent"
					: code < 0 || code == BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS || code == BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT
					? "AuthenticatorExternalConfigErrorReasonBiometricsNotEnrolled" : null;
			if (reason == null) {
				return error(AuthenticationErrorCode.Internal, String.valueOf(message));
			}
			JSONObject properties = put(new JSONObject(), "AuthenticatorExternalConfigErrorReason", reason);
			return error(AuthenticationErrorCode.AuthenticatorExternalConfigError,
					String.valueOf(message), put(new JSONObject(), "public_properties", properties));
		}

		/** The app shows the prompt through the controller while the OS reads the sensor. */
		private void fingerprint(String prompt) {
			FingerprintManager fm = TarsusEngine.context.getSystemService(FingerprintManager.class);
			if (fm == null || !fm.isHardwareDetected() || !fm.hasEnrolledFingerprints()) {
				AuthenticationError error = biometricError(-1, "No fingerprint is enrolled");
				recover(error, error);
				return;
			}
			FingerprintPromptController controller = mUi.createFingerprintPromptController(session);
			CancellationSignal cancellation = signal = new CancellationSignal();
			controller.setListener(() -> post(() -> {
				cancellation.cancel();
				controller.hide();
				control(ControlRequestType.CancelAuthenticator, true);
			}));
			controller.setTitle(text(p, "title", 0));
			controller.setPrompt(prompt, false);
			controller.show();
			fm.authenticate(null, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
				@Override
				public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
					post(() -> {
						controller.hide();
						roundTrip(action, Auth.this::verified);
					});
				}

				@Override
				public void onAuthenticationFailed() {
					post(() -> {
						cancellation.cancel();
						controller.hide();
						wrong();
					});
				}

				@Override
				public void onAuthenticationError(int code, CharSequence message) {
					if (!cancellation.isCanceled()) {
						post(() -> {
							controller.hide();
							AuthenticationError error = biometricError(code, message);
							recover(error, error);
						});
					}
				}
			}, new Handler(Looper.getMainLooper()));
		}

		/** The OS's own prompt, for device biometrics and native face. */
		private void biometricPrompt(String title, String subtitle, String description, String cancelText) {
			Context context = TarsusEngine.context;
			BiometricManager bm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? context.getSystemService(BiometricManager.class) : null;
			if (bm == null || bm.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_SUCCESS) {
				AuthenticationError error = biometricError(-1, "No biometrics are enrolled");
				recover(error, error);
				return;
			}
			CancellationSignal cancellation = signal = new CancellationSignal();
			Executor main = r -> new Handler(Looper.getMainLooper()).post(r);
			BiometricPrompt.Builder builder = new BiometricPrompt.Builder(context)
					.setTitle(title.isEmpty() ? CoreState.type(kind).name() : title)
					.setNegativeButton(cancelText.isEmpty() ? context.getString(android.R.string.cancel) : cancelText, main,
							(dialog, which) -> post(() -> control(ControlRequestType.CancelAuthenticator, true)));
			if (!subtitle.isEmpty()) {
				builder.setSubtitle(subtitle);
			}
			if (!description.isEmpty()) {
				builder.setDescription(description);
			}
			builder.build().authenticate(cancellation, main, new BiometricPrompt.AuthenticationCallback() {
				@Override
				public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
					post(() -> roundTrip(action, Auth.this::verified));
				}

				@Override
				public void onAuthenticationError(int code, CharSequence message) {
					if (!cancellation.isCanceled()) {
						post(() -> {
							if (code == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED || code == BiometricPrompt.BIOMETRIC_ERROR_CANCELED) {
								control(ControlRequestType.CancelAuthenticator, true);
							} else {
								AuthenticationError error = biometricError(code, message);
								recover(error, error);
							}
						});
					}
				}
			});
		}
	}
}
