/*
 * Builds an OtpInputOtpSubmission that carries the otp string passed to createOtpSubmissionImpl.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.OtpInputOtpSubmission;

public class OtpInputOtpSubmissionImpl extends OtpInputOtpSubmission {
    public static OtpInputOtpSubmission createOtpSubmissionImpl(@NonNull String otp) {
        OtpInputOtpSubmissionImpl input = new OtpInputOtpSubmissionImpl();
        input.setOtp(otp);
        return input;
    }
}
