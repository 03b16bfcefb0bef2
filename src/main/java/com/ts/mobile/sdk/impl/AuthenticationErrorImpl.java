/*
 * Represents an SDK authentication error as a code, a message and a JSON data map. It is built
 * either from a code and message directly, or from a lower-level core Error whose numeric code is
 * mapped onto AuthenticationErrorCode. Static factories build an error and attach a JSON payload
 * through setData. Typed getters read entries of a nested "public_properties" object in the data
 * map as strings, integers, booleans or property symbols, and throw an AppImplementation error
 * when a value cannot be converted.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationErrorProperty;
import com.ts.mobile.sdk.AuthenticationErrorPropertySymbol;

import java.util.Locale;

import org.json.JSONObject;

public class AuthenticationErrorImpl extends AuthenticationError {

    private static final
    String TAG = Log.getLogTag(AuthenticationErrorImpl.class);

    /**
     * Extra error data, created once per instance, filled by addErrorData and returned by getData
     * and printed by toString.
     */
    private final JSONObject mDataMap = new JSONObject();

    private AuthenticationErrorCode mCode;
    private String mMessage;

    public AuthenticationErrorImpl(AuthenticationErrorCode code, String message) {
        mCode = code;
        mMessage = message;
    }

    public AuthenticationErrorImpl(com.ts.common.api.core.Error error) {
        init(error);
    }

    /**
     * Stores one key/value pair in the data map, replacing any earlier value for the same key; a
     * JSONException from put, such as for a non-finite number, is rethrown as
     * IllegalArgumentException with the original as cause.
     */
    public void addErrorData(@NonNull String key, @NonNull Object value) {
        try {
            mDataMap.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to add data for key: " + key, e);
        }
    }

    // Private Methods
    private void init(com.ts.common.api.core.Error error) {
        mMessage = error.getMessage();
        // Maps the core numeric code onto AuthenticationErrorCode; 47 and 48 both become
        // AuthenticatorLocked, and any code not listed, for example 20, falls through to Internal.
        switch (error.getErrorCode()) {
            case 18:
                mCode = AuthenticationErrorCode.AllAuthenticatorsLocked;
                break;
            case 16:
                mCode = AuthenticationErrorCode.Communication;
                break;
            case 27:
                mCode = AuthenticationErrorCode.NoRegisteredAuthenticator;
                break;
            case 81:
                mCode = AuthenticationErrorCode.InvalidInput;
                break;
            case 47:
            case 48:
                mCode = AuthenticationErrorCode.AuthenticatorLocked;
                break;
            case 19:
                mCode = AuthenticationErrorCode.PolicyRejection;
                break;
            case 82:
                mCode = AuthenticationErrorCode.RegisteredSecretAlreadyInHistory;
                break;
            case 65534:
                mCode = AuthenticationErrorCode.AppImplementation;
                break;
            default:
                mCode = AuthenticationErrorCode.Internal;
                break;
        }
    }

    @Override
    public AuthenticationErrorCode getErrorCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public JSONObject getData() {
            return mDataMap;
    }

    @Override
    public String toString() {
        // Formats with a fixed locale; a Communication error with message "timeout" and no data
        // prints as AuthenticationError<Communication, timeout, {}>.
        return String.format(Locale.US, "AuthenticationError<%s, %s, %s>",
                this.getErrorCode().name(),
                this.getMessage(),
                this.mDataMap.toString());
    }

    public static AuthenticationError createApplicationGeneratedCommunicationErrorImpl(String errorMessage, JSONObject payload) {
        AuthenticationErrorImpl error = new AuthenticationErrorImpl(AuthenticationErrorCode.Communication, errorMessage);
        error.setData(payload);
        return error;
    }

    public static AuthenticationError createApplicationGeneratedGeneralErrorImpl(String message, JSONObject payload) {
        AuthenticationErrorImpl error = new AuthenticationErrorImpl(AuthenticationErrorCode.ApplicationGeneratedRecoverableError, message);
        error.setData(payload);
        return error;
    }

    public static AuthenticationError create(AuthenticationErrorCode code, String message, JSONObject payload) {
        AuthenticationErrorImpl error = new AuthenticationErrorImpl(code, message);
        error.setData(payload);
        return error;
    }

    /**
     * Returns null only when the data map holds no "public_properties" object; otherwise optString
     * returns the entry stored under the property's enum name, converted to a string.
     */
    private String getPublicProperty(@NonNull AuthenticationErrorProperty property) {
        JSONObject properties = this.mDataMap.optJSONObject("public_properties");
        if (properties == null) {
            return null;
        }
        return properties.optString(property.name());
    }

    @Override
    public String getPublicStringProperty(@NonNull AuthenticationErrorProperty property) {
        return getPublicProperty(property);
    }

    @Override
    public Integer getPublicNumberProperty(@NonNull AuthenticationErrorProperty property) {
        String prop = getPublicProperty(property);

        if (prop != null) {
            try{
                // Parses the stored string as an int, so "3" gives 3, while "3.5" fails and is
                // reported as an AppImplementation error rather than a NumberFormatException.
                return Integer.parseInt(prop);
            } catch (NumberFormatException e) {
                throw AuthenticationErrorImpl.create(AuthenticationErrorCode.AppImplementation,
                        String.format("type of property '%s' is not 'Integer'", property.name()), null);
            }
        }
        return null;
    }

    @Override
    public Boolean getPublicBooleanProperty(@NonNull AuthenticationErrorProperty property) {
        // Boolean.valueOf gives true only for "true" in any letter case, so "TRUE" gives true
        // while null, "yes" or "1" give false.
        return Boolean.valueOf(getPublicProperty(property));
    }

    @Override
    public AuthenticationErrorPropertySymbol getPublicSymbolicProperty(@NonNull AuthenticationErrorProperty property) {
        String prop = getPublicProperty(property);

        if (prop != null) {
            try {
                // valueOf needs the exact constant name of an AuthenticationErrorPropertySymbol;
                // any other string is reported as an AppImplementation error.
                return AuthenticationErrorPropertySymbol.valueOf(prop);
            } catch (IllegalArgumentException e) {
                throw AuthenticationErrorImpl.create(AuthenticationErrorCode.AppImplementation,
                        String.format("type of property '%s' is not 'AuthenticationErrorPropertySymbol'", property.name()), null);
            }
        }
        return null;
    }

}
