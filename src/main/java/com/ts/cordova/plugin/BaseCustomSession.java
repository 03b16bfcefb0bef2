/*
 * Supplies the session plumbing shared by custom authenticator sessions. startSession stores the
 * client context and builds a dialog builder from it, endSession dismisses that builder, and error
 * recovery shows the valid recoveries as a tappable list. startSession must run before endSession
 * or promiseRecoveryForError, because both use the builder it creates.
 */
package com.ts.cordova.plugin;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorRecovery;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorSessionMode;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseCustomSession<ResponseType extends InputResponseType> implements UIAuthenticatorSession<ResponseType> {


    protected Map<String, Object> clientContext;
    protected TransmitDialogBuilder builder;

    @Override
    public void endSession() {
        builder.dismiss();
    }

    @Override
    public void changeSessionModeToRegistrationAfterExpiration() {
    }

    @Override
    public void startSession(@NonNull AuthenticatorDescription authenticatorDescription, @NonNull AuthenticatorSessionMode mode, @Nullable PolicyAction policy, @Nullable Map<String, Object> clientContext) {
        this.clientContext = clientContext;
        builder = new TransmitDialogBuilder(clientContext);
    }

    @Override
    public PromiseFuture<AuthenticationErrorRecovery, Void> promiseRecoveryForError(@NonNull AuthenticationError error, @NonNull final List<AuthenticationErrorRecovery> validRecoveries, @NonNull AuthenticationErrorRecovery defaultRecovery) {
        // Returned at once and completed only from the list's item click handler below.
        final PromiseFuture<AuthenticationErrorRecovery, Void> promise = new PromiseFuture<>();
        // Names are added in validRecoveries order, so a row index maps straight back to its
        // recovery: tapping row 1 completes with validRecoveries.get(1).
        List<String> recoveryNames = new ArrayList<>();
        for (AuthenticationErrorRecovery recovery: validRecoveries) {
            recoveryNames.add(recovery.name());
        }
        builder.generateDialog(error.getMessage(), new TransmitDialogBuilder.ItemsListDialogListener() {
            @Override
            public DialogInterface.OnClickListener getItemsClick() {
                // which is the position of the tapped item in the recoveryNames list.
                return ((dialog, which) -> promise.complete(validRecoveries.get(which)));
            }
            @Override
            public List<String> getItems() {
                return recoveryNames;
            }
        });
        return promise;
    }
}
