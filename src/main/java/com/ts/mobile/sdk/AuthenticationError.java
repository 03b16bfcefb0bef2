package com.ts.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unchecked, so the SDK and the script bridge can throw it from methods that declare nothing.
 */
public abstract class AuthenticationError extends RuntimeException
{
	public static String __tarsusInterfaceName = "AuthenticationError";

	public abstract AuthenticationErrorCode getErrorCode();
	@NonNull
	@Override
	public abstract String getMessage();
	public abstract JSONObject getData();

	/**
	 * Copies the entries of v into getData(), so what the factories pass is what getData returns.
	 * A null v adds nothing.
	 */
	public void setData(@Nullable JSONObject v) {
		if (v == null) {
			return;
		}
		JSONObject data = getData();
		Iterator<String> keys = v.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				data.put(key, v.opt(key));
			} catch (JSONException e) {
				throw new IllegalArgumentException("Failed to set data for key: " + key, e);
			}
		}
	}

	public abstract String getPublicStringProperty(@NonNull AuthenticationErrorProperty property);
	public abstract Integer getPublicNumberProperty(@NonNull AuthenticationErrorProperty property);
	public abstract Boolean getPublicBooleanProperty(@NonNull AuthenticationErrorProperty property);
	public abstract AuthenticationErrorPropertySymbol getPublicSymbolicProperty(@NonNull AuthenticationErrorProperty property);
};
