/*
 * Checks that AuthenticationErrorImpl returns its factory data whole through getData, reads typed
 * public properties from the "public_properties" object inside it, and raises AppImplementation
 * when a property has the wrong type. Core errors are checked to map their numeric codes to public
 * error codes, and SDKConnectionSettings to default to no crypto.
 */
package com.ts.mobile.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationErrorProperty;
import com.ts.mobile.sdk.AuthenticationErrorPropertySymbol;
import com.ts.mobile.sdk.ConnectionCryptoMode;
import com.ts.mobile.sdk.SDKConnectionSettings;

import org.json.JSONObject;
import org.junit.Test;

public class AuthenticationErrorImplTest {
    /**
     * Builds an error whose data holds one public property and an unrelated "extra": 7 outside
     * public_properties, so getData can be seen returning the whole object.
     */
    private static AuthenticationError withProperty(String name, String value) throws Exception {
        JSONObject data = new JSONObject().put("public_properties", new JSONObject().put(name, value)).put("extra", 7);
        return AuthenticationErrorImpl.create(AuthenticationErrorCode.AuthenticatorExternalConfigError, "config", data);
    }

    @Test
    public void factoryDataIsWhatGetDataReturnsAndPublicPropertiesAreRead() throws Exception {
        AuthenticationError error = withProperty("AuthenticatorExternalConfigErrorReason",
                "AuthenticatorExternalConfigErrorReasonBiometricsNotEnrolled");
        assertEquals(7, error.getData().getInt("extra"));
        assertEquals(AuthenticationErrorPropertySymbol.AuthenticatorExternalConfigErrorReasonBiometricsNotEnrolled,
                error.getPublicSymbolicProperty(AuthenticationErrorProperty.AuthenticatorExternalConfigErrorReason));
        // The boolean getter on a string-valued property returns false, unlike the number getter,
        // which throws.
        assertFalse(error.getPublicBooleanProperty(AuthenticationErrorProperty.AuthenticatorExternalConfigErrorReason));
        // An error made without data yields null for any public string property.
        assertNull(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "x")
                .getPublicStringProperty(AuthenticationErrorProperty.AuthenticatorInvalidInputErrorDescription));
        // The text form is "AuthenticationError<code, message, data>", the same shape
        // MarshallingUtils parses from a thrown script string.
        assertTrue(error.toString().startsWith("AuthenticationError<AuthenticatorExternalConfigError, config, {"));
    }

    @Test
    public void aPropertyOfTheWrongTypeIsAnAppImplementationError() throws Exception {
        AuthenticationError error = withProperty("AuthenticatorInvalidInputErrorDescription", "not a number");
        try {
            // Asking for a number where the property holds text raises an AuthenticationError
            // instead of returning a value.
            error.getPublicNumberProperty(AuthenticationErrorProperty.AuthenticatorInvalidInputErrorDescription);
            fail();
        } catch (AuthenticationError thrown) {
            assertEquals(AuthenticationErrorCode.AppImplementation, thrown.getErrorCode());
        }
    }

    @Test
    public void coreErrorCodesMapToPublicCodes() {
        // Core code 48 becomes AuthenticatorLocked, while 3 becomes Internal.
        assertEquals(AuthenticationErrorCode.AuthenticatorLocked, new AuthenticationErrorImpl(new com.ts.common.api.core.Error(48, "locked")).getErrorCode());
        assertEquals(AuthenticationErrorCode.Internal, new AuthenticationErrorImpl(new com.ts.common.api.core.Error(3, "other")).getErrorCode());
    }

    @Test
    public void connectionSettingsDefaultToNoCrypto() {
        // No crypto mode is passed to create, so it falls back to None.
        SDKConnectionSettings settings = SDKConnectionSettings.create("http://localhost:8080", "app", "token-name", "token");
        assertEquals(ConnectionCryptoMode.None, settings.getCryptoMode());
        assertEquals("app", settings.getAppId());
        assertEquals("token-name", settings.getTokenName());
    }
}
