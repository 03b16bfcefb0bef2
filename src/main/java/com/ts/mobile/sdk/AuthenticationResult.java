/*
 * Result handed back on success, for example by approve: a token, a device id and extra JSON data,
 * each null until set.
 */
package com.ts.mobile.sdk;

import org.json.JSONObject;

public abstract class AuthenticationResult
{
	public static String __tarsusInterfaceName = "AuthenticationResult";

	private String mToken;
	public String getToken() {
		return mToken;
	}
	public void setToken(String v) {
		mToken = v;
	}
	private String mDeviceId;
	public String getDeviceId() {
		return mDeviceId;
	}
	public void setDeviceId(String v) {
		mDeviceId = v;
	}
	/**
	 * The getter returns the stored object itself, so changes made through it show in this result.
	 */
	private JSONObject mData;
	public JSONObject getData() {
		return mData;
	}
	public void setData(JSONObject v) {
		mData = v;
	}
};
