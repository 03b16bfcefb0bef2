/*
 * Builds a TotpChallengeInput holding the given challenge string, and createImpl returns a new
 * object on each call.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.TotpChallengeInput;

public class TotpChallengeInputImpl extends TotpChallengeInput {
    public static TotpChallengeInput createImpl(@NonNull String challenge) {
        TotpChallengeInputImpl input = new TotpChallengeInputImpl();
        input.setChallenge(challenge);
        return input;
    }
}
