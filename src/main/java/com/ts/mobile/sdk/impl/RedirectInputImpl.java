/*
 * Wraps the user's redirect response type in a new RedirectInput, which createImpl returns as the
 * base type.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.RedirectInput;
import com.ts.mobile.sdk.RedirectResponseType;

public class RedirectInputImpl extends RedirectInput {
    public static RedirectInput createImpl(@NonNull RedirectResponseType redirectResponse) {
        RedirectInputImpl input = new RedirectInputImpl();
        input.setRedirectResponse(redirectResponse);
        return input;
    }
}
