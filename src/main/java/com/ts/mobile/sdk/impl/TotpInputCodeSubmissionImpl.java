/*
 * Builds a TOTP submission carrying the given code string.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.TotpInputCodeSubmission;

public class TotpInputCodeSubmissionImpl extends TotpInputCodeSubmission {

    public static TotpInputCodeSubmission createTotpCodeSubmissionImpl(@NonNull String code) {
        TotpInputCodeSubmissionImpl totpInput = new TotpInputCodeSubmissionImpl();
        totpInput.setCode(code);
        return totpInput;
    }

}
