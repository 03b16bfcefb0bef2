package com.ts.sdk.ui.uihandler

import androidx.annotation.StringRes

import com.ts.sdk.ui.R

/**
 * A response from server informing whether the voice utterance was interpreted correctly.
 *
 * @param code The voice recognition response code.
 * @param message A user-friendly description to display to the user.
 */
enum class TSDVoiceResponse(protected var code: String, @StringRes var message: Int) {
    /**
     * The default success response with no error.
     */
    NONE("voice_000", R.string.ts_authenticator_voice_instructions),
    /**
     * The voice utterance was too long.
     */
    LONG("voice_tooLong", R.string.ts_authenticator_voice_error_too_long),
    /**
     * The voice utterance was too short.
     */
    SHORT("voice_tooShort", R.string.ts_authenticator_voice_error_too_short),
    /**
     * The recording volume was too loud.
     */
    LOUD("voice_tooLoud", R.string.ts_authenticator_voice_error_too_loud),
    /**
     * The recording volume was too soft.
     */
    SOFT("voice_tooSoft", R.string.ts_authenticator_voice_error_too_weak),
    /**
     * There was too much background noise.
     */
    NOISY("voice_tooNoisy", R.string.ts_authenticator_voice_error_too_noisy),
    /**
     * The recognition was wrong.
     */
    WRONG_PASSPHRASE("voice_wrongPassphrase", R.string.ts_authenticator_voice_error_invalid);

    /**
     * Codes must stay unique: the lookup returns the first entry whose code matches.
     */
    companion object {
        /**
         * Retrieves a [TSDVoiceResponse] object for the given voice recognition response code.
         *
         * This is used in the [TSDStep.voiceResponse] function.
         *
         * @param code The voice recognition response code.
         * @return The [TSDVoiceResponse], or [NONE] if no response matches the code.
         */
        fun valueOfCode(code: String): TSDVoiceResponse {
            // Linear scan over the seven entries, comparing codes exactly and case-sensitively;
            // values() builds a fresh array on every call.
            for (voiceResponse in TSDVoiceResponse.values()) {
                if (code == voiceResponse.code) {
                    return voiceResponse
                }
            }
            // An unknown code maps to the neutral NONE instead of throwing, so callers always get
            // a displayable message.
            return NONE
        }
    }
}
