/*
 * Stand-in for the SDK core's server (see README): what the server would hold (users, their
 * authenticators and secrets, devices, approvals, the push token) kept on the device as one JSON
 * document, and what is computed from it (secret digests, RFC 6238 codes, the SDK's data objects).
 */
package com.ts.mobile.tarsus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;

import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorRegistrationStatus;
import com.ts.mobile.sdk.AuthenticatorType;
import com.ts.mobile.sdk.DeviceInfo;
import com.ts.mobile.sdk.DeviceManagementAction;
import com.ts.mobile.sdk.DeviceStatus;
import com.ts.mobile.sdk.LocationAttributes;
import com.ts.mobile.sdk.ManagedDevice;
import com.ts.mobile.sdk.ManagedMobileApproval;
import com.ts.mobile.sdk.MobileApproval;
import com.ts.mobile.sdk.MobileApprovalStatus;
import com.ts.mobile.sdk.TSColor;
import com.ts.mobile.sdk.TargetDeviceDetails;
import com.ts.mobile.sdk.UIContext;
import com.ts.mobile.sdk.UIStyle;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class CoreState
{
	/** The authenticators a user registers, in menu order; step names of the policies. */
	static final List<String> REGISTRABLE = Arrays.asList("pin", "password", "pattern", "fingerprint",
			"device_biometrics", "native_face", "face", "voice", "questions", "totp");
	static final int TOTP_PERIOD = 30;
	static final SecureRandom RANDOM = new SecureRandom();

	private CoreState() {
	}

	// The document: {"users": {id: user}, "approvals": [approval], "push_token": ...}; a user is
	// {"device": current device id, "default": kind, "authenticators": {kind: {...}},
	// "devices": [device], "totp": {"seed", "generator"}}.

	static synchronized JSONObject load() {
		try {
			return new JSONObject(prefs().getString("state", "{}"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	interface Change
	{
		void apply(JSONObject state);
	}

	static synchronized void update(Change change) {
		JSONObject state = load();
		change.apply(state);
		prefs().edit().putString("state", state.toString()).commit();
	}

	static synchronized void clear() {
		prefs().edit().clear().commit();
	}

	private static SharedPreferences prefs() {
		return TarsusEngine.context.getSharedPreferences("ts_sdk_core", Context.MODE_PRIVATE);
	}

	static JSONObject obj(JSONObject parent, String key) {
		JSONObject child = parent.optJSONObject(key);
		if (child == null) {
			put(parent, key, child = new JSONObject());
		}
		return child;
	}

	static JSONArray array(JSONObject parent, String key) {
		JSONArray child = parent.optJSONArray(key);
		if (child == null) {
			put(parent, key, child = new JSONArray());
		}
		return child;
	}

	static List<String> strings(JSONArray array) {
		List<String> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	static JSONObject put(JSONObject o, String key, Object value) {
		try {
			return o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The user's record, or null for a user the server doesn't know. */
	static JSONObject user(JSONObject state, String userId) {
		return userId == null ? null : obj(state, "users").optJSONObject(userId);
	}

	static JSONObject user(String userId) {
		return user(load(), userId);
	}

	static boolean isBound(JSONObject user) {
		return user != null && device(user, user.optString("device")) != null;
	}

	static JSONObject device(JSONObject user, String deviceId) {
		JSONArray devices = array(user, "devices");
		for (int i = 0; i < devices.length(); i++) {
			if (devices.optJSONObject(i).optString("id").equals(deviceId)) {
				return devices.optJSONObject(i);
			}
		}
		return null;
	}

	static void removeDevice(JSONObject user, String deviceId) {
		JSONArray devices = array(user, "devices");
		for (int i = devices.length() - 1; i >= 0; i--) {
			if (devices.optJSONObject(i).optString("id").equals(deviceId)) {
				devices.remove(i);
			}
		}
	}

	/** The registered authenticator of that kind, or null. */
	static JSONObject authenticator(JSONObject user, String kind) {
		return user == null ? null : obj(user, "authenticators").optJSONObject(kind);
	}

	static List<String> registered(JSONObject user) {
		List<String> kinds = new ArrayList<>();
		for (String kind : REGISTRABLE) {
			if (authenticator(user, kind) != null) {
				kinds.add(kind);
			}
		}
		return kinds;
	}

	static String digest(String... parts) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			for (String part : parts) {
				md.update(part.getBytes(StandardCharsets.UTF_8));
				md.update((byte) 0);
			}
			return toHex(md.digest());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	static String digits(int length) {
		StringBuilder code = new StringBuilder();
		while (code.length() < length) {
			code.append(RANDOM.nextInt(10));
		}
		return code.toString();
	}

	/** RFC 6238: HMAC-SHA1 over the 30-second step count, truncated to six digits. */
	static String totp(byte[] seed, long timeMillis) {
		return otp(seed, ByteBuffer.allocate(8).putLong(timeMillis / 1000 / TOTP_PERIOD).array());
	}

	/** RFC 4226's code of a message (a counter, a time step, a challenge): HMAC-SHA1, 6 digits. */
	static String otp(byte[] seed, byte[] message) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(seed, "HmacSHA1"));
			byte[] h = mac.doFinal(message);
			int o = h[h.length - 1] & 0xf;
			int code = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
			return String.format(Locale.US, "%06d", code % 1000000);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] base32(String text) {
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
		ByteBuffer out = ByteBuffer.allocate(text.length() * 5 / 8);
		int buffer = 0;
		int bits = 0;
		for (char c : text.toUpperCase(Locale.US).replace("=", "").toCharArray()) {
			int v = alphabet.indexOf(c);
			if (v < 0) {
				throw AuthenticationErrorImpl.create(AuthenticationErrorCode.InvalidInput, "Not base32: " + text, null);
			}
			buffer = (buffer << 5) | v;
			bits += 5;
			if (bits >= 8) {
				out.put((byte) (buffer >> (bits - 8)));
				bits -= 8;
			}
		}
		return Arrays.copyOf(out.array(), out.position());
	}

	static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	static AuthenticatorType type(String kind) {
		switch (kind) {
			case "pin": return AuthenticatorType.Pincode;
			case "password": return AuthenticatorType.Password;
			case "pattern": return AuthenticatorType.Pattern;
			case "fingerprint": return AuthenticatorType.Fingerprint;
			case "device_biometrics": return AuthenticatorType.DeviceBiometrics;
			case "native_face": return AuthenticatorType.FaceID;
			case "face": return AuthenticatorType.Face;
			case "voice": return AuthenticatorType.Voice;
			case "questions": return AuthenticatorType.Questions;
			case "otp": return AuthenticatorType.Otp;
			case "totp": return AuthenticatorType.Totp;
			case "mobile_approve": return AuthenticatorType.MobileApprove;
			default: return null;
		}
	}

	/** Biometric kinds need the device's sensor; the others work everywhere. */
	static boolean supported(String kind) {
		Context context = TarsusEngine.context;
		switch (kind) {
			case "fingerprint":
				FingerprintManager fm = context.getSystemService(FingerprintManager.class);
				return fm != null && fm.isHardwareDetected();
			case "device_biometrics":
			case "native_face":
				BiometricManager bm = context.getSystemService(BiometricManager.class);
				int status = bm == null ? BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
						: bm.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
				return status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE && status != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
			default:
				return true;
		}
	}

	static AuthenticatorDescription description(String kind, JSONObject user) {
		JSONObject registered = authenticator(user, kind);
		AuthenticatorDescription d = new AuthenticatorDescription() {};
		d.setAuthenticatorId(kind);
		d.setType(type(kind));
		d.setSupportedOnDevice(supported(kind));
		d.setRegistered(registered != null);
		d.setDefaultAuthenticator(user != null && kind.equals(user.optString("default")));
		d.setLocked(registered != null && registered.optBoolean("locked"));
		d.setRegistrationStatus(registered != null ? AuthenticatorRegistrationStatus.Registered : null);
		return d;
	}

	static Calendar calendar(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c;
	}

	static TargetDeviceDetails details(JSONObject device, boolean current) {
		TargetDeviceDetails d = new TargetDeviceDetails() {};
		d.setModel(device.optString("model"));
		d.setLastAccessed(calendar(device.optLong("last_access")));
		d.setIsCurrent(current);
		return d;
	}

	/** A device of the user, as the device management session shows it. */
	static final class Device implements ManagedDevice, DeviceInfo
	{
		final JSONObject json;
		private final boolean mCurrent;

		Device(JSONObject json, boolean current) {
			this.json = json;
			mCurrent = current;
		}

		@Override public DeviceInfo getInfo() { return this; }
		@Override public List<DeviceManagementAction> getAvailableActions() { return Collections.singletonList(DeviceManagementAction.Rename); }
		@Override public String getDeviceHwId() { return json.optString("id"); }
		@Override public String getName() { return json.optString("name"); }
		@Override public String getModel() { return json.optString("model"); }
		@Override public String getOsType() { return json.optString("os_type"); }
		@Override public String getOsVersion() { return json.optString("os_version"); }
		@Override public Calendar getRegistered() { return calendar(json.optLong("registered")); }
		@Override public Calendar getLastAccess() { return calendar(json.optLong("last_access")); }
		@Override public Location getLastAccessLocation() { return null; }
		@Override public LocationAttributes getLastAccessLocationAttributes() { return null; }
		@Override public DeviceStatus getStatus() { return null; }
		@Override public Integer getUseCount() { return json.optInt("use_count"); }
		@Override public Boolean getIsCurrent() { return mCurrent; }
	}

	static List<ManagedDevice> devices(JSONObject user) {
		List<ManagedDevice> list = new ArrayList<>();
		JSONArray devices = array(user, "devices");
		for (int i = 0; i < devices.length(); i++) {
			JSONObject device = devices.optJSONObject(i);
			list.add(new Device(device, device.optString("id").equals(user.optString("device"))));
		}
		return list;
	}

	/** An approval a user is asked for: created by a mobile approve or ticket wait step. */
	static final class Approval extends ManagedMobileApproval
	{
		final String id;

		Approval(JSONObject json) {
			id = json.optString("id");
			MobileApproval approval = new MobileApproval() {};
			approval.setTitle(json.optString("title"));
			approval.setCreationTime(new Date(json.optLong("created")));
			approval.setExpiresAt(calendar(json.optLong("expires")));
			approval.setStatus(status(json).equals("pending") ? MobileApprovalStatus.Pending : null);
			setApproval(approval);
		}
	}

	/** "pending", "approved", "denied" or "expired"; "unknown" for an approval that doesn't exist. */
	static String status(JSONObject approval) {
		if (approval == null) {
			return "unknown";
		}
		String status = approval.optString("status");
		return status.equals("pending") && System.currentTimeMillis() > approval.optLong("expires") ? "expired" : status;
	}

	static JSONObject approval(JSONObject state, String id) {
		JSONArray approvals = array(state, "approvals");
		for (int i = 0; i < approvals.length(); i++) {
			if (approvals.optJSONObject(i).optString("id").equals(id)) {
				return approvals.optJSONObject(i);
			}
		}
		return null;
	}

	/** The pending approvals of a user, or the one of the given id. */
	static List<ManagedMobileApproval> pendingApprovals(String userId, String approvalId) {
		List<ManagedMobileApproval> list = new ArrayList<>();
		JSONArray approvals = array(load(), "approvals");
		for (int i = 0; i < approvals.length(); i++) {
			JSONObject approval = approvals.optJSONObject(i);
			if (status(approval).equals("pending") && (approvalId != null ? approval.optString("id").equals(approvalId)
					: approval.optString("user").equals(userId))) {
				list.add(new Approval(approval));
			}
		}
		return list;
	}

	static void setApprovalStatus(String id, String status) {
		update(state -> {
			JSONObject approval = approval(state, id);
			if (approval != null) {
				put(approval, "status", status);
			}
		});
	}

	/**
	 * The server's texts and branding: a text is looked up in the given strings, then in the
	 * app's string resources of that name (in the locale set on the SDK); colours come from the
	 * app's colour resources.
	 */
	static UIContext uiContext(JSONObject strings, Locale locale) {
		Context context = TarsusEngine.context;
		Resources res = context.getResources();
		if (locale != null) {
			Configuration configuration = new Configuration(res.getConfiguration());
			configuration.setLocale(locale);
			res = context.createConfigurationContext(configuration).getResources();
		}
		Resources resources = res;
		return new UIContext() {
			@Override
			public UIStyle getStyle(List<String> tags) {
				UIStyle style = new UIStyle() {};
				style.setTintColor(color(tags.contains("error") ? "ts_color_accent" : "ts_color_primary"));
				style.setBackgroundColor(color("ts_screen_background"));
				style.setLineColor(color("ts_line"));
				return style;
			}

			private TSColor color(String name) {
				int id = resources.getIdentifier(name, "color", context.getPackageName());
				if (id == 0) {
					return null;
				}
				TSColor color = new TSColor() {};
				color.setHexValue(String.format("#%06X", 0xFFFFFF & resources.getColor(id, null)));
				return color;
			}

			@Override
			public String getString(String key) {
				if (strings != null && strings.has(key)) {
					return strings.optString(key);
				}
				int id = resources.getIdentifier(key, "string", context.getPackageName());
				return id == 0 ? null : resources.getString(id);
			}

			@Override
			public String formatString(String key, List<String> args) {
				String format = getString(key);
				if (format == null) {
					return null;
				}
				Object[] values = new Object[args.size()];
				for (int i = 0; i < values.length; i++) {
					String arg = args.get(i);
					values[i] = arg != null && arg.matches("-?\\d{1,18}") ? Long.valueOf(arg) : arg;
				}
				try {
					return String.format(resources.getConfiguration().getLocales().get(0), format, values);
				} catch (IllegalFormatException e) {
					return format;
				}
			}
		};
	}
}
