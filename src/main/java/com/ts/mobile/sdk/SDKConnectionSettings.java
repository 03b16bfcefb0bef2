/*
 * Holds six connection values: server address, realm, app id, token name, token and crypto mode.
 * Each is a plain field with a public getter and setter, and nothing checks the values. Instances
 * come from the two static factories, which delegate to SDKConnectionSettingsImpl; the second
 * factory differs only in also taking a crypto mode.
 */
package com.ts.mobile.sdk;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.impl.SDKConnectionSettingsImpl;

public abstract class SDKConnectionSettings
{
	public static String __tarsusInterfaceName = "SDKConnectionSettings";

	private String mServerAddress;
	public String getServerAddress() {
		return mServerAddress;
	}
	public void setServerAddress(String v) {
		mServerAddress = v;
	}
	private String mRealm;
	public String getRealm() {
		return mRealm;
	}
	public void setRealm(String v) {
		mRealm = v;
	}
	private String mAppId;
	public String getAppId() {
		return mAppId;
	}
	public void setAppId(String v) {
		mAppId = v;
	}
	private String mTokenName;
	public String getTokenName() {
		return mTokenName;
	}
	public void setTokenName(String v) {
		mTokenName = v;
	}
	/**
	 * Neither factory takes a token, so this field is filled only through setToken.
	 */
	private String mToken;
	public String getToken() {
		return mToken;
	}
	public void setToken(String v) {
		mToken = v;
	}
	private ConnectionCryptoMode mCryptoMode;
	public ConnectionCryptoMode getCryptoMode() {
		return mCryptoMode;
	}
	public void setCryptoMode(ConnectionCryptoMode v) {
		mCryptoMode = v;
	}

	/**
	 * This factory takes no crypto mode, so whatever mode it ends up with is decided in
	 * SDKConnectionSettingsImpl; call createWithCryptoMode to choose one.
	 */
	public static SDKConnectionSettings create(@NonNull String serverAddress,
											   @NonNull String realm,
											   @NonNull String appId,
											   @NonNull String tokenName)
	{
		return SDKConnectionSettingsImpl.createImpl(serverAddress, realm, appId, tokenName);
	}
	
	public static SDKConnectionSettings createWithCryptoMode(@NonNull String serverAddress,
															 @NonNull String realm,
															 @NonNull String appId,
															 @NonNull String tokenName,
															 @NonNull ConnectionCryptoMode cryptoMode)
	{
		return SDKConnectionSettingsImpl.createWithCryptoModeImpl(serverAddress, realm, appId, tokenName, cryptoMode);
	}
};
