/*
 * Checks user-entered values for an authenticator and reports the result through ResponseListener
 * callbacks instead of returning it. In registration mode the instance keeps the first entry in
 * input, and a second call must match it. An optional regex is applied only at that point. Other
 * modes accept any non-empty value at once. The companion validate compares two values in a single
 * call that uses no instance state.
 */
package com.ts.sdk.ui.base

import com.ts.mobile.sdk.AuthenticatorSessionMode
import java.util.regex.Pattern

open class AuthenticatorValidator(
    private val listener: ResponseListener,
    private val isRegister: Boolean,
) {
    var input: String? = null

    var regex: String? = null

    constructor(listener: ResponseListener, mode: AuthenticatorSessionMode) : this(
        listener,
        mode == AuthenticatorSessionMode.Registration,
    )

    /**
     * Stores the first value before the length check, so in registration mode the nested call
     * compares secondInput against it; e.g. "secret1" then "secret2" ends in NO_MATCH and clears
     * the stored value.
     */
    fun validate(input: String, secondInput: String) {
        this.input = input

        if (input.length < PASSWORD_MIN_LENGTH) {
            listener.onValidationFailed(FailReason.REGEX)
        } else {
            validate(secondInput)
        }
    }

    fun validate(input: String) {
        if (input.length < TEXT_MIN_LENGTH) {
            listener.onValidationFailed(FailReason.EMPTY)
        } else {
            if (isRegister) {
                val savedInput = this.input
                if (savedInput == null) {
                    this.input = input
                    listener.onRegistrationFirstValidationSuccess()
                } else {
                    // A mismatch clears the stored value, so the next call is treated as a new
                    // first entry; a match keeps it, so later calls still compare against it.
                    if (savedInput == input) {
                        val regex = this.regex
                        if (regex != null) {
                            if (Pattern.matches(regex, input)) {
                                listener.onValidationSuccess(input)
                            } else {
                                listener.onValidationFailed(FailReason.REGEX)
                            }
                        } else {
                            listener.onValidationSuccess(input)
                        }
                    } else {
                        resetInput()
                        listener.onValidationFailed(FailReason.NO_MATCH)
                    }
                }
            } else {
                this.input = input
                listener.onValidationSuccess(input)
            }
        }
    }

    fun resetInput() {
        input = null
    }

    companion object {
        const val PASSWORD_MIN_LENGTH = 6
        const val TEXT_MIN_LENGTH = 1

        /**
         * Uses no instance state: checks each value for emptiness, then checks equality, and
         * applies neither the six-character minimum nor a regex.
         */
        fun validate(input: String, secondInput: String, listener: ResponseListener) {
            when {
                input.length < TEXT_MIN_LENGTH -> listener.onValidationFailed(FailReason.EMPTY)
                secondInput.length < TEXT_MIN_LENGTH -> listener.onValidationFailed(FailReason.EMPTY)
                secondInput != input -> listener.onValidationFailed(FailReason.NO_MATCH)
                else -> listener.onValidationSuccess(input)
            }
        }
    }

    interface ResponseListener {
        fun onRegistrationFirstValidationSuccess()

        fun onValidationFailed(reason: FailReason)

        fun onValidationSuccess(input: String)
    }

    enum class FailReason {
        // Used only when validating two fields for matching values
        NO_MATCH,
        // Used when the input is too short or doesn't match the pattern
        REGEX,
        // Used when validating for an empty/missing value. Also used by the `validate` method for an empty input.
        EMPTY,
    }
}
