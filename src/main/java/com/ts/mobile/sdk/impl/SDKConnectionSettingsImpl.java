/*
 * Holds the settings used to connect to a server: address, app id, token name, token and crypto
 * mode, with factories that either pass a crypto mode or default it to None.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.ConnectionCryptoMode;
import com.ts.mobile.sdk.SDKConnectionSettings;

public class SDKConnectionSettingsImpl extends SDKConnectionSettings {
    public SDKConnectionSettingsImpl(@NonNull String serverAddress,
                                     @NonNull String tokenGroupID,
                                     @NonNull String tokenID,
                                     @NonNull String tokenValue,
                                     @NonNull ConnectionCryptoMode connectionCryptoMode)
    {
        setServerAddress(serverAddress);
        // The constructor's token-group ID is stored as the app id, the token ID as the token name
        // and the token value as the token.
        setAppId(tokenGroupID);
        setTokenName(tokenID);
        setToken(tokenValue);
        setCryptoMode(connectionCryptoMode);
    }

    public static SDKConnectionSettings createImpl(String serverAddress, String appId, String tokenName, String token) {
        // Settings created without a crypto mode always get ConnectionCryptoMode.None.
        return createWithCryptoModeImpl(serverAddress, appId, tokenName, token, ConnectionCryptoMode.None);
    }

    public static SDKConnectionSettings createWithCryptoModeImpl(String serverAddress, String appId, String tokenName, String token, ConnectionCryptoMode connectionCryptoMode) {
        return new SDKConnectionSettingsImpl(serverAddress, appId, tokenName, token, connectionCryptoMode);
    }


}
