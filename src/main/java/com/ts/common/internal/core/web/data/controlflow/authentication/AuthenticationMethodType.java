/*
 * Wraps an authentication method name in a serializable value object whose equality and hash
 * depend only on that name. Shared constants give one instance per known method. fromMethodName
 * lower-cases an incoming name and maps it onto those constants, folding the centralized pin and
 * pattern names into the plain ones. Names starting with the placeholder prefix get a fresh
 * instance, and any other name throws.
 */
package com.ts.common.internal.core.web.data.controlflow.authentication;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Type of an authentication method, identified by its name.
 */

public class AuthenticationMethodType implements Serializable {
    /**
     * Sole state: equals, hashCode and isPlaceholder all read it, so two instances built from the
     * same name compare equal.
     */
    private String mName;

    /**
     * Stores the name as given, with no lower-casing or check, so new
     * AuthenticationMethodType("PIN") does not equal PIN; a null name makes equals and hashCode
     * throw.
     */
    public AuthenticationMethodType(String name) {
        mName = name;
    }

    /**
     * Authentication method names.
     */
    public static final String NAME_CENTRALISED_SUFFIX = "_centralized";
    public static final String NAME_PIN = "pin";
    /**
     * Evaluates to "pin_centralized"; getTypeFromName maps it to PIN, and it has no constant
     * instance of its own.
     */
    public static final String NAME_PIN_CENTRALISED = "pin" + NAME_CENTRALISED_SUFFIX;
    public static final String NAME_PATTERN = "pattern";
    public static final String NAME_PATTERN_CENTRALISED = "pattern" + NAME_CENTRALISED_SUFFIX;
    public static final String NAME_FINGERPRINT = "fingerprint";
    public static final String NAME_PASSWORD = "password";
    public static final String NAME_OTP = "otp";
    public static final String NAME_FACE = "face";
    public static final String NAME_VOICE = "voice";
    public static final String NAME_EYE = "eye";
    public static final String NAME_QUESTIONS = "question";
    public static final String NAME_VOICE_SERVER = "voice_server";
    public static final String NAME_FACE_SERVER = "face_server";

    /**
     * Any name beginning with this, such as "placeholder_1", is accepted by getTypeFromName as its
     * own type, and isPlaceholder tests the same prefix.
     */
    public static final String NAME_PLACEHOLDER_PREFIX = "placeholder";

    /*
     * Public constants for authentication methods used by the SDK.
     */

    public static final AuthenticationMethodType PIN = new AuthenticationMethodType(NAME_PIN);
    public static final AuthenticationMethodType PATTERN = new AuthenticationMethodType(NAME_PATTERN);
    public static final AuthenticationMethodType FINGERPRINT = new AuthenticationMethodType(NAME_FINGERPRINT);
    public static final AuthenticationMethodType PASSWORD = new AuthenticationMethodType(NAME_PASSWORD);
    public static final AuthenticationMethodType OTP = new AuthenticationMethodType(NAME_OTP);
    public static final AuthenticationMethodType FACE = new AuthenticationMethodType(NAME_FACE);
    public static final AuthenticationMethodType VOICE = new AuthenticationMethodType(NAME_VOICE);
    public static final AuthenticationMethodType EYE = new AuthenticationMethodType(NAME_EYE);
    public static final AuthenticationMethodType QUESTIONS = new AuthenticationMethodType(NAME_QUESTIONS);

    /**
     * Kept apart from VOICE and FACE because the names differ, so VOICE_SERVER.equals(VOICE) is
     * false.
     */
    public static final AuthenticationMethodType VOICE_SERVER = new AuthenticationMethodType(NAME_VOICE_SERVER);
    public static final AuthenticationMethodType FACE_SERVER = new AuthenticationMethodType(NAME_FACE_SERVER);

    /**
     * Returns the name of the authentication method.
     *
     * @return authentication method name.
     */
    @NonNull
    public String methodName() {
        return mName;
    }

    /**
     * Case-sensitive prefix test: an instance from fromMethodName is already lower-case, but one
     * built directly from "Placeholder1" returns false.
     */
    public boolean isPlaceholder() {
        return methodName().startsWith(NAME_PLACEHOLDER_PREFIX);
    }

    /**
     * Gets an AuthenticationMethodType instance by name.
     * <p>
     * Ignores case. Throws {@link IllegalArgumentException} on an unknown name
     *
     * @param name the method name
     * @return one of the {@link AuthenticationMethodType} values
     */
    @NonNull
    public static AuthenticationMethodType fromMethodName(@NonNull String name) {
        // Lower-cases with the default locale before the lookup, so "PIN" and "Pin_Centralized"
        // both resolve to PIN.
        return getTypeFromName(name.toLowerCase());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires the exact same class, so a subclass instance with the same name never equals
        // this one.
        if (o == null || getClass() != o.getClass())
            return false;
        AuthenticationMethodType other = (AuthenticationMethodType) o;
        return mName.equals(other.mName);
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    @NonNull
    private static AuthenticationMethodType getTypeFromName(String name) {

        // Known names return the shared constant rather than a new object, so for them even an
        // identity comparison with, e.g., PIN matches.
        switch (name) {
            case NAME_PIN:
            case NAME_PIN_CENTRALISED: // either flavor maps to the same type
                return PIN;
            case NAME_PATTERN:
            case NAME_PATTERN_CENTRALISED: // either flavor maps to the same type
                return PATTERN;
            case NAME_PASSWORD:
                return PASSWORD;
            case NAME_FINGERPRINT:
                return FINGERPRINT;
            case NAME_OTP:
                return OTP;
            case NAME_FACE:
                return FACE;
            case NAME_VOICE:
                return VOICE;
            case NAME_EYE:
                return EYE;
            case NAME_QUESTIONS:
                return QUESTIONS;
            case NAME_VOICE_SERVER:
                return VOICE_SERVER;
            case NAME_FACE_SERVER:
                return FACE_SERVER;
        }

        // Reached only when no case matched; each placeholder lookup builds a new object, which
        // still equals any other built from the same name.
        if (name.startsWith(NAME_PLACEHOLDER_PREFIX)) // handles all placeholders
            return new AuthenticationMethodType(name);

        // if we reach here - the name is not a known method
        throw new IllegalArgumentException("Unknown method name: " + name);
    }
}
